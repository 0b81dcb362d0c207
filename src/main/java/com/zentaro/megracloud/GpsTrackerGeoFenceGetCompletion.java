package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Retrieve all geo fences for a specific device
 */
public interface GpsTrackerGeoFenceGetCompletion {
    /**
     *
     * @param result Whether the request was successful
     * @param geofences List of geo fences for the specified device handle
     */
    void onGeoFenceGetCompletion(String result,
                                 ArrayList<GpsTrackerGeoFenceItem> geofences);
}
