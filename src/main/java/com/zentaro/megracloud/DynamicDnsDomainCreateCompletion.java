/*
 * DynamicDnsAccessor posts this on the caller's Handler; a null error means the domain was
 * created.
 */
package com.zentaro.megracloud;

public interface DynamicDnsDomainCreateCompletion
{
	public void onDomainCreateCompletion(String error);
}
