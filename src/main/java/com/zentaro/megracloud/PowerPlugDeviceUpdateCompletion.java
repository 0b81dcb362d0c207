/*
 * Callback receiving the result string of a plug device update.
 */
package com.zentaro.megracloud;

public interface PowerPlugDeviceUpdateCompletion {
    void onDeviceUpdateCompletion(String result);
}
