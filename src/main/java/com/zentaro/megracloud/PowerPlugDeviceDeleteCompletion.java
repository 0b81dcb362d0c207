/*
 * Callback receiving the result string of a plug device deletion.
 */
package com.zentaro.megracloud;

public interface PowerPlugDeviceDeleteCompletion {
    void onDeviceDeleteCompletion(String result);
}
