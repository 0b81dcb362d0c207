package com.zentaro.megracloud.jni;

/**
 * Asks for the group schedules to send: each goes to CtrlGroupScheduleSetOne with pContext.
 */
public interface FrontendPowerPlugCtrlGroupScheduleSetCb
{
    void onCtrlGroupScheduleSet(long pContext);
}
