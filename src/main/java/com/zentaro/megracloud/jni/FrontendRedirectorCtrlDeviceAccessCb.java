package com.zentaro.megracloud.jni;

/**
 * Receives the URL granted for device access.
 */
public interface FrontendRedirectorCtrlDeviceAccessCb
{
    void onCtrlDeviceAccess(String url);
}
