package com.zentaro.megracloud;

/**
 * Delete an existing device
 */
public interface GpsTrackerDeviceDeleteCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onDeviceDeleteCompletion(String result);
    
}
