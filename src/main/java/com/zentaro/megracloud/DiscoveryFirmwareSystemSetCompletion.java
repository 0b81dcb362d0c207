/*
 * Callback that reports only an error string after a system firmware set.
 */
package com.zentaro.megracloud;

public interface DiscoveryFirmwareSystemSetCompletion
{
	public void onFirmwareSystemSetCompletion(String error);
}
