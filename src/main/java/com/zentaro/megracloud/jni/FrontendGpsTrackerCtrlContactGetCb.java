/*
 * Receives contacts from CtrlContactGet, each typed by a FrontendGpsTrackerCtrlContactType code.
 */
package com.zentaro.megracloud.jni;

public interface FrontendGpsTrackerCtrlContactGetCb
{
    void onCtrlContactGet(int pContactType, String pContactName, String pPhoneNumber);
}
