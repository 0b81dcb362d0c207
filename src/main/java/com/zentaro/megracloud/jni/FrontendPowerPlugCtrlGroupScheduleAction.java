package com.zentaro.megracloud.jni;

/**
 * Int codes 1 to 3 for the pAction of group schedule entries; the private constructor blocks
 * instances.
 */
public class FrontendPowerPlugCtrlGroupScheduleAction
{
    public static final int TURNON = 1;
    public static final int TURNOFF = 2;
    public static final int TOGGLE = 3;
    private FrontendPowerPlugCtrlGroupScheduleAction(){}
}
