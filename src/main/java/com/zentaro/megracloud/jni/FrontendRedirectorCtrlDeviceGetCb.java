package com.zentaro.megracloud.jni;

public interface FrontendRedirectorCtrlDeviceGetCb
{
    /**
     * Called with a device's identifier, secret, viewer credentials and its start and end values.
     */
    void onCtrlDeviceGet(String deviceId, String deviceSecret, String viewerUserName, String viewerUserPassword, long start, long end);
}
