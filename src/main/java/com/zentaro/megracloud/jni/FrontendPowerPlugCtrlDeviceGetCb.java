package com.zentaro.megracloud.jni;

/**
 * Delivers device info, with the position as ints and the dates as longs.
 */
public interface FrontendPowerPlugCtrlDeviceGetCb
{
    void onCtrlDeviceGet(String pDeviceId, String pMac, String pFirmware, int pLatitude, int pLongitude, long pDateCreated, long pDateLastContact, String pIdentifierModel);
}
