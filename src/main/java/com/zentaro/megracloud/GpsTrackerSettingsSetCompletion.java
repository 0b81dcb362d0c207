package com.zentaro.megracloud;

/**
 * Update account information
 */
public interface GpsTrackerSettingsSetCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onSettingsSetCompletion(String result);
    
}
