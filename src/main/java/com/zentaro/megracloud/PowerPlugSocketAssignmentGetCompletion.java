package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Returns the sub-addresses of the groups the socket is assigned to.
 */
public interface PowerPlugSocketAssignmentGetCompletion {
    void onSocketAssignmentGet(String result, ArrayList<String> assignedGroups);
}
