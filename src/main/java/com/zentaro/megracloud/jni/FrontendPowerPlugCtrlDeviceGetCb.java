package com.zentaro.megracloud.jni;

/**
 * Delivers device info, with the position as longs and the time as a string.
 */
public interface FrontendPowerPlugCtrlDeviceGetCb
{
    void onCtrlDeviceGet(String pDeviceName, String pDeviceModelName, String pDeviceModel, int pProtocol, int pErrorNo, long pLatitude, long pLongitude, String pLocationTime);
}
