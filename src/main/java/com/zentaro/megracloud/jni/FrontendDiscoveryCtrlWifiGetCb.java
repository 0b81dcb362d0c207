/*
 * Callback that receives the Wi-Fi enabled flag, SSID and two int codes.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlWifiGetCb {

    public void onCtrlWifiGet(boolean enabled, String ssid, int typ, int reg);
}
