package com.zentaro.megracloud.jni;

/**
 * Int codes 1 to 3 for the fence type, used as pGeoFenceType and pFenceType.
 */
public class FrontendGpsTrackerCtrlGeoFenceType
{
    public static final int IN = 1;
    public static final int OUT = 2;
    public static final int BOTH = 3;
    private FrontendGpsTrackerCtrlGeoFenceType(){}
}
