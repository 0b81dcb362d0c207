package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Retrieve the contacts available for an API consumer for a device
 */
public interface GpsTrackerContactGetCompletion {
    /**
     *
     * @param result Whether the request was successful
     * @param contacts List of contacts on the device
     */
    void onContactGetCompletion(String result,
                                ArrayList<GpsTrackerContactItem> contacts);
}
