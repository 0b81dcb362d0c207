package com.zentaro.megracloud.jni;

public interface FrontendRedirectorCtrlDeviceLookupCb
{
    /**
     * Receives the found device's address and whether it is reached over TLS.
     */
    void onCtrlDeviceLookup(String address, boolean tls);
}
