package com.zentaro.megracloud.jni;

/**
 * Called once per group schedule, with the same fields as CtrlGroupScheduleSetOne.
 */
public interface FrontendPowerPlugCtrlGroupScheduleGetCb
{
    void onCtrlGroupScheduleGet(String pScheduleId, int pDaysOfTheWeek, int pType, int pAction, int pValue, long pOffset, long pRepetitionPeriod);
}
