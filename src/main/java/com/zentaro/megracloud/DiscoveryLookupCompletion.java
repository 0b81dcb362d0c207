package com.zentaro.megracloud;

/**
 * Callback for a lookup; index applies only when error is null.
 */
public interface DiscoveryLookupCompletion
{
	public void onLookupCompletion(String error, int index);
}
