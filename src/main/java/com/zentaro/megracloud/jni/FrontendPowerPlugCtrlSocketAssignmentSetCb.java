package com.zentaro.megracloud.jni;

/**
 * Reports the count after the queued groups have been sent.
 */
public interface FrontendPowerPlugCtrlSocketAssignmentSetCb
{
    void onCtrlSocketAssignmentSet(long pCount);
}
