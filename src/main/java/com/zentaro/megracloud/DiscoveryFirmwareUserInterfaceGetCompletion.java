/*
 * Callback that delivers an error string and the user interface firmware version.
 */
package com.zentaro.megracloud;

public interface DiscoveryFirmwareUserInterfaceGetCompletion
{
	public void onFirmwareUserInterfaceGetCompletion(String error, long version);
}
