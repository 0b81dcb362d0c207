package com.zentaro.megracloud.jni;

/**
 * Called once per device, with its last reported status. The dates are longs.
 */
public interface FrontendGpsTrackerCtrlDeviceGetCb
{
    void onCtrlDeviceGet(String pDeviceId, String pName, String pImei, String pPhone,
                         String pFirmware, int pStatusLatitude, int pStatusLongitude, String pStatusAddress,
                         int pStatusBatteryLevel, int pStatusGpsLevel, int pStatusGsmLevel, long pDateCreated,
                         long pDateLastContact, String pIdentifierModel, String pIdentifierApn);
}
