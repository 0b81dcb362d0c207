/*
 * Receives group schedule entries with the seven fields that CtrlGroupScheduleSetOne takes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlGroupScheduleGetCb
{
    void onCtrlGroupScheduleGet(String pName, int pDays, int pTime, int pAction, int pType, long pDateFrom, long pDateTo);
}
