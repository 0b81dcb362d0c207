/*
 * Receives settings from CtrlSettingsGet, the same four values that CtrlSettingsSet takes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendGpsTrackerCtrlSettingsGetCb
{
    void onCtrlSettingsGet(int pCallMode, int pOperationMode, int pProfileColor, String pProfilePicture);
}
