package com.zentaro.megracloud.jni;

/**
 * Called once per model the native side lists.
 */
public interface FrontendGpsTrackerCtrlAuxModelGetCb
{
    /**
     * The guard times are in milliseconds, as the parameter names show.
     */
    void onCtrlAuxModelGet(String pCode, String pModelName, int pLowBatteryLevel, int pGuardTimeBeforeMs,
                           int pGuardTimeAfterMs, int pLocationCallMaxCount);
}
