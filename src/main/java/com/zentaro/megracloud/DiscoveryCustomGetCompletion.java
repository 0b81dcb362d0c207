/*
 * Callback that delivers an error string and the custom value that was read.
 */
package com.zentaro.megracloud;

public interface DiscoveryCustomGetCompletion
{
	public void onCustomGetCompletion(String error, String value);
}
