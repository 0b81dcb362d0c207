/*
 * Single-method callback that reports a check-function outcome through one error string.
 */
package com.zentaro.megracloud;

public interface DiscoveryCheckFunctionCompletion
{
	public void onCheckFunctionCompletion(String error);
}
