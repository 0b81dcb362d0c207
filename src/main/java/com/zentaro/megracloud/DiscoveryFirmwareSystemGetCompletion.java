/*
 * Callback that delivers an error string and the system firmware version as a long.
 */
package com.zentaro.megracloud;

public interface DiscoveryFirmwareSystemGetCompletion
{
	public void onFirmwareSystemGetCompletion(String error, long version);
}
