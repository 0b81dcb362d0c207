package com.zentaro.megracloud.jni;

/**
 * Reports the count after the pending contacts have been sent.
 */
public interface FrontendGpsTrackerCtrlContactSetCb
{
    /**
     * The count arrives as a long.
     */
    void onCtrlContactSet(long pCount);
}
