/*
 * Callback that delivers an error string and the address that a name resolved to.
 */
package com.zentaro.megracloud;

public interface DiscoveryResolveCompletion
{
	public void onResolveCompletion(String error, String address);
}
