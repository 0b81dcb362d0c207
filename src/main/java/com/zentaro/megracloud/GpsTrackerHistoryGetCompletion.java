package com.zentaro.megracloud;

import java.util.ArrayList;

/**
 * Get device history
 */
public interface GpsTrackerHistoryGetCompletion {
    /**
     *
     * @param result Whether the request was successful
     * @param history List of instances of GpsTrackerHistoryItem data type
     */
    void onHistoryGetCompletion(String result,
                                ArrayList<GpsTrackerHistoryItem> history);
}
