package com.zentaro.megracloud;

/**
 * Callback for a DDNS get; enable, hostname and user apply only when error is null.
 */
public interface DiscoveryDdnsGetCompletion
{
	public void onDdnsGetCompletion(String error, boolean enable, String hostname, String user);
}
