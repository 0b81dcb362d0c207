/*
 * Callback that reports only an error string after IPv4 settings are written.
 */
package com.zentaro.megracloud;

public interface DiscoveryIpv4SetCompletion
{
	public void onIpV4SetCompletion(String error);
}
