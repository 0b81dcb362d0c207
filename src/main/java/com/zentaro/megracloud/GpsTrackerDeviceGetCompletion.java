/*
 * Callback receiving a result string and the list of tracker devices.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface GpsTrackerDeviceGetCompletion {
    void onDeviceGetCompletion(String result,
                               ArrayList<GpsTrackerDeviceItem> devices);
    
}
