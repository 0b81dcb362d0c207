package com.zentaro.megracloud.jni;

/**
 * Called once per socket schedule, with the same fields as CtrlSocketScheduleSetOne.
 */
public interface FrontendPowerPlugCtrlSocketScheduleGetCb
{
    void onCtrlSocketScheduleGet(String pScheduleId, int pDaysOfTheWeek, int pType, int pAction, int pValue, long pOffset, long pRepetitionPeriod);
}
