package com.zentaro.megracloud.jni;

public interface FrontendDiscoveryCtrlWifiScanCb {

    public void onCtrlWifiScan(String ssid, String bssid, int mode);
}
