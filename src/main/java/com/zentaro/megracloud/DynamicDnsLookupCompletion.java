/*
 * DynamicDnsAccessor posts this on the caller's Handler; addr is null whenever error is set.
 */
package com.zentaro.megracloud;

public interface DynamicDnsLookupCompletion
{
	public void onLookupCompletion(String error, String addr);
}
