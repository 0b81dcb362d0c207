package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlSearchCb {

    public void onCtrlSearch(int id, String name, int classp, int mid);
}
