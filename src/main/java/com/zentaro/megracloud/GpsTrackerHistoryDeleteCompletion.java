package com.zentaro.megracloud;

/**
 * Delete the history of a specific device within a date range
 */
public interface GpsTrackerHistoryDeleteCompletion {
    /**
     *
     * @param result Whether the request was successful
     */
    void onHistoryDeleteCompletion(String result);
}
