/*
 * Int codes 1 and 2, passed as pDeviceType to the subscription calls.
 */
package com.zentaro.megracloud.jni;

public class FrontendPushCtrlDeviceType
{
    public static final int TEST = 1;
    public static final int GCM = 2;
}
