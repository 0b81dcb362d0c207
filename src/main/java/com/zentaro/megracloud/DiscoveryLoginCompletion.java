/*
 * Callback that reports the outcome of a device login as one error string.
 */
package com.zentaro.megracloud;

public interface DiscoveryLoginCompletion
{
	public void onLoginCompletion(String error);
}
