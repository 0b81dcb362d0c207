package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Returns the sub-addresses of the sockets assigned to the group.
 */
public interface PowerPlugGroupAssignmentGetCompletion {
	
	void onGroupAssignmentGet(String result,
	                          ArrayList<String> assignedSockets);
	
}
