/*
 * Receives time zone strings from CtrlAuxTimeZoneGet; the settings calls also take pTimeZone as a
 * String.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlAuxTimeZoneGetCb
{
    void onCtrlAuxTimeZoneGet(String pTimeZone);
}
