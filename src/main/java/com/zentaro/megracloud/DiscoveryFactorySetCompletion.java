/*
 * Callback that reports only an error string after factory data is written.
 */
package com.zentaro.megracloud;

public interface DiscoveryFactorySetCompletion
{
	public void onFactorySetCompletion(String error);
}
