/*
 * Callback that reports only an error string after a module is disabled.
 */
package com.zentaro.megracloud;

public interface DiscoveryModuleDisableCompletion
{
	public void onModuleDisableCompletion(String error);
}
