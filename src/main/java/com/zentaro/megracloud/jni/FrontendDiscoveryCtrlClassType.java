/*
 * Holds the device class codes, with UNKNOWN as 0; the class cannot be instantiated.
 */
package com.zentaro.megracloud.jni;

public class FrontendDiscoveryCtrlClassType {

    public static final int CAMERA    = 1;
    public static final int POWERPLUG = 2;
    public static final int UNKNOWN   = 0;

    private FrontendDiscoveryCtrlClassType() {
    }
}
