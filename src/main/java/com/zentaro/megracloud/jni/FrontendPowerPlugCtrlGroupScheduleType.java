/*
 * Int codes 1 to 5 for the pType of group schedule entries: FIXED, or a DAWN, SUNRISE, SUNSET or
 * DUSK entry; the private constructor blocks instances.
 */
package com.zentaro.megracloud.jni;

public class FrontendPowerPlugCtrlGroupScheduleType
{
    public static final int FIXED = 1;
    public static final int DAWN = 2;
    public static final int SUNRISE = 3;
    public static final int SUNSET = 4;
    public static final int DUSK = 5;
    private FrontendPowerPlugCtrlGroupScheduleType(){}
}
