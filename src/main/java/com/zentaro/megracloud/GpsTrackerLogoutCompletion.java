package com.zentaro.megracloud;

/**
 * Logout an API consumer
 */
public interface GpsTrackerLogoutCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onLogoutCompletion(String result);
}
