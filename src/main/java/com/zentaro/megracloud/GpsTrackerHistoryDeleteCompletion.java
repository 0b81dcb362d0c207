package com.zentaro.megracloud;

/**
 * Delete the complete history of a specific device
 */
public interface GpsTrackerHistoryDeleteCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onHistoryDeleteCompletion(String result);
}
