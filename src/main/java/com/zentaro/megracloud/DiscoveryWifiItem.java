/*
 * Serializable record of one network from a scan: a BSSID, an SSID and an integer security code.
 * The constructor sets them and getters expose them. DiscoveryWifiScanCompletion delivers lists of
 * these.
 */
package com.zentaro.megracloud;

import java.io.Serializable;

public class DiscoveryWifiItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	// Members - private
	private String _bssid;
	private String _ssid;
	private int _security;
	
	// Constructor - public
	public DiscoveryWifiItem(String bssid, String ssid, int security)
	{
		_bssid = bssid;
		_ssid = ssid;
		_security = security;
	}
	
	// Accessors - public
	public String getBssid()
	{
		return _bssid;
	}
	
	public String getSsid()
	{
		return _ssid;
	}
	
	public int getSecurity()
	{
		return _security;
	}
}
