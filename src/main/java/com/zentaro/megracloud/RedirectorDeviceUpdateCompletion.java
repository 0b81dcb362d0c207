/*
 * Receives a device-update result; a null error means success.
 */
package com.zentaro.megracloud;

public interface RedirectorDeviceUpdateCompletion
{
    //Interface method declarations
    void onDeviceUpdateCompletion(String error);
}
