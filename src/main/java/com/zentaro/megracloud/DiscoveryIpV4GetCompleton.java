/*
 * Callback that delivers an error string plus the port, the DHCP flag and four IPv4 address
 * strings.
 */
package com.zentaro.megracloud;

public interface DiscoveryIpV4GetCompleton
{
	public void onIpV4GetCompletion(String error, int port, boolean dhcp, String address, String subnetMask, String gateway, String dns);
}
