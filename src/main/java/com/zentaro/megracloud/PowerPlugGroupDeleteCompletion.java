/*
 * Callback receiving the result string of a group deletion.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupDeleteCompletion {
    void onGroupDeleteCompletion(String result);
}
