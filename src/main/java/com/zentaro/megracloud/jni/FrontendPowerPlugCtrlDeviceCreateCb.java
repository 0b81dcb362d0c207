package com.zentaro.megracloud.jni;

/**
 * Delivers the new device's id with its secret key and its sockets' sub-addresses, joined by commas.
 */
public interface FrontendPowerPlugCtrlDeviceCreateCb
{
    void onCtrlDeviceCreate(String pDeviceId, String pSecretKey, String pSubAddresses);
}
