/*
 * Callback receiving a result string and the new group's sub-address.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupCreateCompletion {
	void onGroupCreateCompletion(String result, String groupSubAddress);
}
