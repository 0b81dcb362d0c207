package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Returns the assigned groups as plain strings.
 */
public interface PowerPlugGroupAssignmentGetCompletion {
	
	void onGroupAssignmentGet(String result,
	                          ArrayList<String> assignedGroups);
	
}
