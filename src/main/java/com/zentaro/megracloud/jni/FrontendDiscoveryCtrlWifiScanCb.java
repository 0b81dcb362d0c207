/*
 * Callback that receives one scanned network's bssid, ssid and int security code.
 */
package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlWifiScanCb {

    public void onCtrlWifiScan(String bssid, String ssid, int security);
}
