package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlMegraCloudGetCb {

    public void onCtrlMegraCloudGet(boolean enabled, String state, String url, String domain, String token, String username, String password);
}
