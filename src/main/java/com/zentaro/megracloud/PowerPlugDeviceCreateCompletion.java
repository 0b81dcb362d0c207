package com.zentaro.megracloud;

/**
 * Returns the new device handle together with its MAC address and firmware.
 */
public interface PowerPlugDeviceCreateCompletion {
	
	void onDeviceCreateCompletion(String result,
	                              String deviceHandle,
	                              String deviceMac,
	                              String deviceFirmware);
	
}
