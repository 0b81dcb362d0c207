package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlFactorySetCb {

    /**
     * count is reported as a long by native code.
     */
    public void onCtrlFactorySet(long count);
}
