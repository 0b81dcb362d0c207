/*
 * Int codes 1 to 3, passed as pCallMode to CtrlSettingsSet and reported by onCtrlSettingsGet.
 */
package com.zentaro.megracloud.jni;

public class FrontendGpsTrackerCtrlSettingsCallMode
{
    public static final int RINGTONE = 1;
    public static final int VIBRATION = 2;
    public static final int BOTH = 3;
}
