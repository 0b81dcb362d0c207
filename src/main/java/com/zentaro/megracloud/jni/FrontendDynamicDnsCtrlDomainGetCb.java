package com.zentaro.megracloud.jni;

public interface FrontendDynamicDnsCtrlDomainGetCb {

    /**
     * changed and expires are passed through as long values, unconverted.
     */
    public void onCtrlDomainGet(String domain, long changed, long expires);
}
