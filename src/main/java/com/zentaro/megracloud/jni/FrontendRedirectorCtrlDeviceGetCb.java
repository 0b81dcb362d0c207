package com.zentaro.megracloud.jni;

public interface FrontendRedirectorCtrlDeviceGetCb
{
    /**
     * Called with a device's identifier, name, class, licence, creation date and date of last bind.
     */
    void onCtrlDeviceGet(String deviceId, String name, String class_, String license, long dateCreated, long dateLastBind);
}
