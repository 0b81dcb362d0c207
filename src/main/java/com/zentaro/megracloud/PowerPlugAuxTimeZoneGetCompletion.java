/*
 * Callback receiving a result string and the available time zones.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugAuxTimeZoneGetCompletion {
    void onAuxTimeZoneGetCompletion(String result, ArrayList<PowerPlugAuxTimeZoneItem> timeZones);
}
