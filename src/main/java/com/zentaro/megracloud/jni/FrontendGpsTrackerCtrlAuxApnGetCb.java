package com.zentaro.megracloud.jni;

/**
 * Called with the APN settings the native side reports.
 */
public interface FrontendGpsTrackerCtrlAuxApnGetCb
{
    /**
     * The port is delivered as a string, not a number.
     */
    void onCtrlAuxApnGet(String pName, String pUsername, String pPassword, String pProxy, String pPort, String pMmsc);
}
