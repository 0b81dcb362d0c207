/*
 * Callback that reports only an error string after a custom value is written.
 */
package com.zentaro.megracloud;

public interface DiscoveryCustomSetCompletion
{
	public void onCustomSetCompletion(String error);
}
