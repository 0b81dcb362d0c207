/*
 * Holds the region codes, which start at 1 and are listed alphabetically, not by value.
 */
package com.zentaro.megracloud.jni;

public class FrontendDiscoveryCtrlRegionType {

    public static final int EUROPE        = 2;
    public static final int JAPAN         = 3;
    public static final int NORTHAMERICA  = 1;

    private FrontendDiscoveryCtrlRegionType() {
    }
}
