package com.zentaro.megracloud.jni;

/**
 * Reports the count after the queued group schedules have been sent.
 */
public interface FrontendPowerPlugCtrlGroupScheduleSetCb
{
    void onCtrlGroupScheduleSet(long pCount);
}
