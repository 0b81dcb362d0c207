/*
 * Callback receiving a result string plus from and to times as longs.
 */
package com.zentaro.megracloud;

public interface GpsTrackerHistoryRangeCompletion {
    void onHistoryRangeCompletion(String result, long dateFrom, long dateTo);
}
