/*
 * Receives the device list, or a null list with an error.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface RedirectorDeviceGetCompletion
{
    //Interface method declarations
    void onDeviceGetCompletion(String error, ArrayList<RedirectorDeviceItem> deviceList);
}
