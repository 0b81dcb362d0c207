package com.zentaro.megracloud;

/**
 * Update the settings of a device
 */
public interface GpsTrackerSettingsSetCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onSettingsSetCompletion(String result);
    
}
