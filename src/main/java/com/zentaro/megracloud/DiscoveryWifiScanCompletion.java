/*
 * Callback that delivers an error string and the list of scanned DiscoveryWifiItem networks.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface DiscoveryWifiScanCompletion
{
	public void onWifiScanCompletion(String error, ArrayList<DiscoveryWifiItem> networks);
}
