/*
 * DynamicDnsAccessor posts this on the caller's Handler; the domains list is null whenever error
 * is set.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface DynamicDnsDomainGetCompletion
{
	public void onDomainGetCompletion(String error, ArrayList<DynamicDnsDomainItem> domains);
}
