/*
 * Receives a device-delete result; a null error means success.
 */
package com.zentaro.megracloud;

public interface RedirectorDeviceDeleteCompletion
{
    //Interface method declarations
    void onDeviceDeleteCompletion(String error);
}
