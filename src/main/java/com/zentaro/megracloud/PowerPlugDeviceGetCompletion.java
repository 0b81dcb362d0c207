/*
 * Callback receiving a result string and the list of plug devices.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface PowerPlugDeviceGetCompletion {
    void onDeviceGetCompletion(String result, ArrayList<PowerPlugDeviceItem> devices);
}
