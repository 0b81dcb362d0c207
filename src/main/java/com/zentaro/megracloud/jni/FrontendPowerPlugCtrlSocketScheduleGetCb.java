/*
 * Receives socket schedule entries with the seven fields that CtrlSocketScheduleSetOne takes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlSocketScheduleGetCb
{
    void onCtrlSocketScheduleGet(String pName, int pDays, int pTime, int pAction, int pType, long pDateFrom, long pDateTo);
}
