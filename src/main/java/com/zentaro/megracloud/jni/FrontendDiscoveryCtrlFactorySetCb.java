package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlFactorySetCb {

    /**
     * Asks for the factory settings to send: each goes to CtrlFactorySetOne with context.
     */
    public void onCtrlFactorySet(long context);
}
