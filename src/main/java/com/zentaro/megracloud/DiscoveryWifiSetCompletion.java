/*
 * Callback that reports only an error string after Wi-Fi settings are written.
 */
package com.zentaro.megracloud;

public interface DiscoveryWifiSetCompletion
{
	public void onWifiSetCompletion(String error);
}
