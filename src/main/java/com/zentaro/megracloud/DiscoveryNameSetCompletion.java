/*
 * Callback that reports only an error string after the device name is written.
 */
package com.zentaro.megracloud;

public interface DiscoveryNameSetCompletion
{
	public void onNameSetCompletion(String error);
}
