/*
 * Callback receiving the result string of a group control request.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupControlCompletion {
    void onGroupControlCompletion(String result);
}
