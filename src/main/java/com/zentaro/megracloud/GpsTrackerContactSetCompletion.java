/*
 * Callback receiving the result string of a tracker contact update.
 */
package com.zentaro.megracloud;

public interface GpsTrackerContactSetCompletion {
    void onContactSetCompletion(String result);
}
