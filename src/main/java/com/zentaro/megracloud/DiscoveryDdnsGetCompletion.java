package com.zentaro.megracloud;

/**
 * Callback for a DDNS get; enable, username and domain apply only when error is null.
 */
public interface DiscoveryDdnsGetCompletion
{
	public void onDdnsGetCompletion(String error, boolean enable, String username, String domain);
}
