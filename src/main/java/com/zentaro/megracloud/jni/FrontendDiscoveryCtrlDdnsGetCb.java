package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlDdnsGetCb {

    public void onCtrlDdnsGet(boolean enabledArg, String ipstateArg, String addressArg);
}
