/*
 * Int codes 1 to 3 for contact kinds, used by CtrlContactSetOne and onCtrlContactGet; the private
 * constructor blocks instances.
 */
package com.zentaro.megracloud.jni;

public class FrontendGpsTrackerCtrlContactType
{
    public static final int SOS = 1;
    public static final int FAMILY = 2;
    public static final int WHITELIST = 3;
    private FrontendGpsTrackerCtrlContactType(){}
}
