package com.zentaro.megracloud.jni;

/**
 * Receives the ticket granted for device access.
 */
public interface FrontendRedirectorCtrlDeviceAccessCb
{
    void onCtrlDeviceAccess(String accessTicket);
}
