package com.zentaro.megracloud;

/**
 * Callback for a cloud settings get; all fields after error apply only when error is null.
 */
public interface DiscoveryMegraCloudGetCompletion
{
	public void onMegraCloudGetCompletion(String error, boolean enable, String broker, String user, String pass, String area, String country, String id);
}
