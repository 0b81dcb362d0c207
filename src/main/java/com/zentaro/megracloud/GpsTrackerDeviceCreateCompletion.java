package com.zentaro.megracloud;

/**
 * Create a new device for an API consumer
 */
public interface GpsTrackerDeviceCreateCompletion {
    /**
     *
     * @param result Whether the request was successful
     * @param deviceHandle Device handle of the created device
     */
    void onDeviceCreateCompletion(String result, String deviceHandle);
    
}
