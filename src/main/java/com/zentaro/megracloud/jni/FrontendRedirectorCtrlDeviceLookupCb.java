package com.zentaro.megracloud.jni;

public interface FrontendRedirectorCtrlDeviceLookupCb
{
    /**
     * Receives the found device's identifier and whether access to it is available.
     */
    void onCtrlDeviceLookup(String deviceId, boolean deviceAccessAvailable);
}
