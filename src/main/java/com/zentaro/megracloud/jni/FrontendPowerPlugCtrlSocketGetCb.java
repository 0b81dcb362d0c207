/*
 * Receives sockets with their device id, requested and status power as booleans, and consumption
 * as an int.
 */
package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlSocketGetCb
{
    void onCtrlSocketGet(String pDeviceId, String pSocketId, String pName, boolean pRequestedPower, boolean pStatusPower, int pStatusConsumption);
}
