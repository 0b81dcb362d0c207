package com.zentaro.megracloud.jni;

/**
 * Reports the count after the pending fences have been sent.
 */
public interface FrontendGpsTrackerCtrlGeoFenceSetCb
{
    void onCtrlGeoFenceSet(long pCount);
}
