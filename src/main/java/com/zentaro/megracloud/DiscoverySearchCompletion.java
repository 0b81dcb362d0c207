/*
 * Callback that delivers an error string and the list of discovered DiscoveryDeviceItem entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface DiscoverySearchCompletion
{
	public void onSearchCompletion(String error, ArrayList<DiscoveryDeviceItem> devices);
}
