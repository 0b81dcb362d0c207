/*
 * Callback receiving the result string of a group update.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupUpdateCompletion {
    void onGroupUpdateCompletion(String result);
}
