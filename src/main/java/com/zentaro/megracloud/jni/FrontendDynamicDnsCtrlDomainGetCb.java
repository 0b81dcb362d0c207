package com.zentaro.megracloud.jni;

public interface FrontendDynamicDnsCtrlDomainGetCb {

    /**
     * created and lastUpdate are passed through as long values, unconverted.
     */
    public void onCtrlDomainGet(String name, long created, long lastUpdate);
}
