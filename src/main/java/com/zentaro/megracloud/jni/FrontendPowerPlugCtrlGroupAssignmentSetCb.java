package com.zentaro.megracloud.jni;

/**
 * Reports the count after the queued sockets have been sent.
 */
public interface FrontendPowerPlugCtrlGroupAssignmentSetCb
{
    void onCtrlGroupAssignmentSet(long pCount);
}
