/*
 * Callback that delivers an error string and the device name that was read.
 */
package com.zentaro.megracloud;

public interface DiscoveryNameGetCompletion
{
	public void onNameGetCompletion(String error, String name);
}
