/*
 * Callback that delivers an error string with the cloud enable flag, account names, class, license
 * and probe settings.
 */
package com.zentaro.megracloud;

public interface DiscoveryMegraCloudGetCompletion
{
	public void onMegraCloudGetCompletion(String error, boolean enable, String adminUsername, String endpointUsername, String class_, String license, String probeUrl, String probeMarker);
}
