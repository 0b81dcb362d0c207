/*
 * Callback that reports only an error string after a module is enabled.
 */
package com.zentaro.megracloud;

public interface DiscoveryModuleEnableCompletion
{
	public void onModuleEnableCompletion(String error);
}
