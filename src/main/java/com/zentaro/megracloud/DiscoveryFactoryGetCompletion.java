/*
 * Callback that delivers an error string and a list of DiscoveryFactoryItem entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface DiscoveryFactoryGetCompletion
{
	public void onFactoryGetCompletion(String error, ArrayList<DiscoveryFactoryItem> items);
}
