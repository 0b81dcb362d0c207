package com.zentaro.megracloud.jni;

/**
 * Asks for the socket schedules to send: each goes to CtrlSocketScheduleSetOne with pContext.
 */
public interface FrontendPowerPlugCtrlSocketScheduleSetCb
{
    void onCtrlSocketScheduleSet(long pContext);
}
