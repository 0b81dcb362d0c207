package com.zentaro.megracloud.jni;

/**
 * Reports the count after the queued socket schedules have been sent.
 */
public interface FrontendPowerPlugCtrlSocketScheduleSetCb
{
    void onCtrlSocketScheduleSet(long pCount);
}
