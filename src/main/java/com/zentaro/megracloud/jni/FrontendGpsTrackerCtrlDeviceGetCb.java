package com.zentaro.megracloud.jni;

/**
 * Device state with mixed encodings. The position fields are longs here but ints in the geofence
 * and history callbacks.
 */
public interface FrontendGpsTrackerCtrlDeviceGetCb
{
    /**
     * The times arrive as strings, while the battery and signal levels are plain ints.
     */
    void onCtrlDeviceGet(String pImei, String pDeviceName, String pIccid, String pModel,
                         String pModelName, int pBatteryLevel, int pGsmSignal, String pImage,
                         int pCharging, int pGsmNetwork, int pCellId, long pLbsLatitude,
                         long pLbsLongitude, String pLastComm, String pLocTime);
}
