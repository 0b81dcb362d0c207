/*
 * Int codes 1 to 3 for the pAction of socket schedule entries; the private constructor blocks
 * instances.
 */
package com.zentaro.megracloud.jni;

public class FrontendPowerPlugCtrlSocketScheduleAction
{
    public static final int TURNON = 1;
    public static final int TURNOFF = 2;
    public static final int TOGGLE = 3;
    private FrontendPowerPlugCtrlSocketScheduleAction(){}
}
