/*
 * Receives a group's time zone and profile picture, the two strings that CtrlGroupSettingsSet
 * takes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlGroupSettingsGetCb
{
    void onCtrlGroupSettingsGet(String pTimeZone, String pProfilePicture);
}
