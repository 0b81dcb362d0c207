/*
 * Receives fences from CtrlGeoFenceGet with the same six fields that CtrlGeoFenceSetOne takes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendGpsTrackerCtrlGeoFenceGetCb
{
    void onCtrlGeoFenceGet(int pFenceType, String pName, int pLatitude, int pLongitude,
                           int pRadius, boolean pSmsAlarm);
}
