/*
 * Int codes 1 to 4 for history entry kinds, used as pHistoryType; NONE is 1, so 0 matches no
 * constant.
 */
package com.zentaro.megracloud.jni;

public class FrontendGpsTrackerCtrlHistoryType
{
    public static final int NONE = 1;
    public static final int BATTERY = 2;
    public static final int SOS = 3;
    public static final int GEOFENCE = 4;
    private FrontendGpsTrackerCtrlHistoryType(){}
}
