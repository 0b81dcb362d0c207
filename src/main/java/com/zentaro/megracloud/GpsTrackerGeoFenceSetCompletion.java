package com.zentaro.megracloud;

/**
 * Called once a geo fence write request has finished.
 */
public interface GpsTrackerGeoFenceSetCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onGeoFenceSetCompletion(String result);
}
