package com.zentaro.megracloud.jni;

/**
 * Asks for the fences to send: each goes to CtrlGeoFenceSetOne with pContext.
 */
public interface FrontendGpsTrackerCtrlGeoFenceSetCb
{
    void onCtrlGeoFenceSet(long pContext);
}
