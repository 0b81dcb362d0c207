package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlModuleInfoCb {

    public void onCtrlModuleInfo(int id, String name, boolean state);
}
