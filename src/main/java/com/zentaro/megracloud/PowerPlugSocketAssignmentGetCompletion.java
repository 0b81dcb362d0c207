package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Returns the assigned sockets as plain strings.
 */
public interface PowerPlugSocketAssignmentGetCompletion {
    void onSocketAssignmentGet(String result, ArrayList<String> assignedSockets);
}
