/*
 * DynamicDnsAccessor posts this on the caller's Handler and always passes a null error.
 */
package com.zentaro.megracloud;

public interface DynamicDnsLogoutCompletion
{
	public void onLogoutCompletion(String error);
}
