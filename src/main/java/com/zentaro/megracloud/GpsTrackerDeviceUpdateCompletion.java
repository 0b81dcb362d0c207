/*
 * Callback receiving the result string of a tracker device update.
 */
package com.zentaro.megracloud;

public interface GpsTrackerDeviceUpdateCompletion {
    void onDeviceUpdateCompletion(String result);
}
