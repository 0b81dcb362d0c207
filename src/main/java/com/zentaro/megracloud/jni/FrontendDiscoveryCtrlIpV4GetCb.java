package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlIpV4GetCb {

    public void onCtrlIpV4Get(int mask, boolean newvalue, String server, String domain, String inf, String host);
}
