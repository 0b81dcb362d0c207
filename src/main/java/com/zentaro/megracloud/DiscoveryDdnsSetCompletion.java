/*
 * Callback that reports only an error string after DDNS settings are written.
 */
package com.zentaro.megracloud;

public interface DiscoveryDdnsSetCompletion
{
	public void onDdnsSetCompletion(String error);
}
