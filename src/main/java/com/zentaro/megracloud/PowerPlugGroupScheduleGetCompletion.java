/*
 * Callback receiving a result string and a group's schedule entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugGroupScheduleGetCompletion {
    void onGroupScheduleGet(String result, ArrayList<PowerPlugGroupScheduleItem> schedules);
}
