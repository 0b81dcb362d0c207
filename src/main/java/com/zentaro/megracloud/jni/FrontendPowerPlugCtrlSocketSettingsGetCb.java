/*
 * Receives a socket's time zone and profile picture, the two strings that CtrlSocketSettingsSet
 * takes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlSocketSettingsGetCb
{
    void onCtrlSocketSettingsGet(String pTimeZone, String pProfilePicture);
}
