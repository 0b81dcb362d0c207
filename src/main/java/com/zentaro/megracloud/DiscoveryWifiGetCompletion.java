/*
 * Callback that delivers an error string plus the Wi-Fi enable flag, the SSID, and the security
 * and region codes.
 */
package com.zentaro.megracloud;

public interface DiscoveryWifiGetCompletion
{
	public void onWifiGetCompletion(String error, boolean enable, String ssid, int security, int region);
}
