/*
 * Receives a device-create result; error is null only on success.
 */
package com.zentaro.megracloud;

public interface RedirectorDeviceCreateCompletion
{
    //Interface method declarations
    void onDeviceCreateCompletion(String error, String endpoint, String password, String ssoSecretKey);
}
