package com.zentaro.megracloud.jni;

/**
 * Echoes the IMEI and name together with the new id.
 */
public interface FrontendPowerPlugCtrlDeviceCreateCb
{
    void onCtrlDeviceCreate(String pDeviceId, String pImei, String pDeviceName);
}
