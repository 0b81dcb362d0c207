/*
 * DynamicDnsAccessor posts this on the caller's Handler; a null error means the login succeeded.
 */
package com.zentaro.megracloud;

public interface DynamicDnsLoginCompletion
{
	public void onLoginCompletion(String error);
}
