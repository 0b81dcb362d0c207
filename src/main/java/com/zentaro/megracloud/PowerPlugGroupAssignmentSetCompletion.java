/*
 * Callback receiving the result string of setting a group's socket assignments.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupAssignmentSetCompletion {
	void onGroupAssignmentSet(String result);
}
