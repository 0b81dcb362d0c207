/*
 * Receives the min and max from CtrlHistoryRange as longs, the type of the history bounds.
 */
package com.zentaro.megracloud.jni;

public interface FrontendGpsTrackerCtrlHistoryRangeCb
{
    void onCtrlHistoryRange(long pMin, long pMax);
}
