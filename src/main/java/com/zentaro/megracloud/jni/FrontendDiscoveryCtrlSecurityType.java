/*
 * Holds the Wi-Fi security codes from 1 to 6, which are sorted by name, not by value. NONE is 1,
 * WEP is 2, the WPA codes are 3 and 4, and the WPA2 codes are 5 and 6.
 */
package com.zentaro.megracloud.jni;

public class FrontendDiscoveryCtrlSecurityType {

    public static final int NONE        = 1;
    public static final int WEP         = 2;
    public static final int WPA2PSKAES  = 5;
    public static final int WPA2PSKTKIP = 6;
    public static final int WPAPSKAES   = 4;
    public static final int WPAPSKTKIP  = 3;

    private FrontendDiscoveryCtrlSecurityType() {
    }
}
