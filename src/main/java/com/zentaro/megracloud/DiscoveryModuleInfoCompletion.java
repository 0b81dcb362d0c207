/*
 * Callback that delivers an error string and a list of DiscoveryModuleItem entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface DiscoveryModuleInfoCompletion
{
	public void onModuleInfoCompletion(String error, ArrayList<DiscoveryModuleItem> modules);
}
