/*
 * Callback receiving a result string and a socket's schedule entries.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugSocketScheduleGetCompletion {
    void onSocketScheduleGet(String result, ArrayList<PowerPlugSocketScheduleItem> schedules);
}
