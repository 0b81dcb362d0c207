/*
 * Callback that reports only an error string after cloud settings are written.
 */
package com.zentaro.megracloud;

public interface DiscoveryMegraCloudSetCompletion
{
	public void onMegraCloudSetCompletion(String error);
}
