package com.zentaro.megracloud.jni;

/**
 * Called once per history entry, with its address and its time as a long.
 */
public interface FrontendGpsTrackerCtrlHistoryGetCb
{
    void onCtrlHistoryGet(int pHistoryType, int pLatitude, int pLongitude, String pAddress, long pTimestamp);
}
