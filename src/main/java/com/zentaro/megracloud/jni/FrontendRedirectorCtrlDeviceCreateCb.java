package com.zentaro.megracloud.jni;

public interface FrontendRedirectorCtrlDeviceCreateCb
{
    /**
     * Receives the new device's identifier, secret and stream URL.
     */
    void onCtrlDeviceCreate(String deviceId, String deviceSecret, String streamUrl);
}
