package com.zentaro.megracloud.jni;

public interface FrontendRedirectorCtrlDeviceCreateCb
{
    /**
     * Receives the new device's identifier, password and SSO secret key.
     */
    void onCtrlDeviceCreate(String deviceId, String password, String ssoSecretKey);
}
