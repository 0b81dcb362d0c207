/*
 * Callback receiving the result string of setting a socket's group assignments.
 */
package com.zentaro.megracloud;

public interface PowerPlugSocketAssignmentSetCompletion {
    void onSocketAssignmentSet(String result);
}
