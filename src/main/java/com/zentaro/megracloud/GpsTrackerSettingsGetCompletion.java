package com.zentaro.megracloud;

/**
 * Retrieve account information
 */
public interface GpsTrackerSettingsGetCompletion {
    /**
     *
     * @param result Whether the request was successful
     * @param limitGeoFences Maximum allowed number of geo fences
     * @param limitSosContacts Maximum allowed number of sos contacts
     * @param limitFamilyContacts Maximum allowed number of family contacts
     * @param timeZone User's time zone
     */
    void onSettingsGetCompletion(String result,
                                 int limitGeoFences,
                                 int limitSosContacts,
                                 int limitFamilyContacts,
                                 String timeZone);
    
}
