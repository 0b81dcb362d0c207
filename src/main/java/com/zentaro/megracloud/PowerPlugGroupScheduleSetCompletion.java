/*
 * Callback receiving the result string of storing a group schedule.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupScheduleSetCompletion {
    void onGroupScheduleSet(String result);
}
