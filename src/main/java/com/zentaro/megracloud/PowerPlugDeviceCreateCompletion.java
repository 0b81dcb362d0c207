package com.zentaro.megracloud;

/**
 * Returns the new device handle together with its secret key and socket sub-addresses.
 */
public interface PowerPlugDeviceCreateCompletion {
	
	void onDeviceCreateCompletion(String result,
	                              String deviceHandle,
	                              String secretKey,
	                              String subAddresses);
	
}
