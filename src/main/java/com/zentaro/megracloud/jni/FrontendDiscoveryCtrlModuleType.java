/*
 * Holds the module codes: SIMULATION is 0, the other per-module codes run from 1 to 3, and ALL
 * stands apart at 100. The private constructor blocks instances.
 */
package com.zentaro.megracloud.jni;

public class FrontendDiscoveryCtrlModuleType {

    public static final int ALL                 = 100;
    public static final int MEGRACLOUDNATIVE    = 3;
    public static final int NEOBSERIES          = 1;
    public static final int NEOOPSERIES         = 2;
    public static final int SIMULATION          = 0;

    private FrontendDiscoveryCtrlModuleType() {
    }
}
