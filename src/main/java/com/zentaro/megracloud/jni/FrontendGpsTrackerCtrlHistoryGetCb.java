package com.zentaro.megracloud.jni;

/**
 * Called once per history entry, giving the time both as a string and as a long.
 */
public interface FrontendGpsTrackerCtrlHistoryGetCb
{
    void onCtrlHistoryGet(int pHistoryType, int pLatitude, int pLongitude, String pLocTime, long pTimestamp);
}
