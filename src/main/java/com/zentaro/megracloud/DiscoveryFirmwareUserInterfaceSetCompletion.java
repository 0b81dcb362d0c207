/*
 * Callback that reports only an error string after a user interface firmware set.
 */
package com.zentaro.megracloud;

public interface DiscoveryFirmwareUserInterfaceSetCompletion
{
	public void onFirmwareUserInterfaceSetCompletion(String error);
}
