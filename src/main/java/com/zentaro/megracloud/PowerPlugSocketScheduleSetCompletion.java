/*
 * Callback receiving the result string of storing a socket schedule.
 */
package com.zentaro.megracloud;

public interface PowerPlugSocketScheduleSetCompletion {
    void onSocketScheduleSet(String result);
}
