/*
 * DynamicDnsAccessor posts this on the caller's Handler; the parents list is null whenever error
 * is set.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface DynamicDnsParentGetCompletion
{
	public void onParentGetCompletion(String error, ArrayList<String> parents);
}
