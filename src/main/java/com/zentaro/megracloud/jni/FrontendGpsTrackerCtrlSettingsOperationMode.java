/*
 * Int codes 1 and 2, passed as pOperationMode in the settings calls; the private constructor
 * blocks instances.
 */
package com.zentaro.megracloud.jni;

public class FrontendGpsTrackerCtrlSettingsOperationMode
{
    public static final int INTERVAL = 1;
    public static final int VIBRATION = 2;
    private FrontendGpsTrackerCtrlSettingsOperationMode(){}
}
