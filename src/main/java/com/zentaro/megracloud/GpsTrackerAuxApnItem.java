/*
 * Holds one access point entry: six strings covering its identity, description, country, host and
 * login details. The constructor sets them once, and getters read them back; there are no setters.
 * Unlike the Discovery item classes, it does not implement Serializable.
 */
package com.zentaro.megracloud;

public class GpsTrackerAuxApnItem
{
	// Members - private
	private String _identifier; 
	private String _description;
	private String _country;
	private String _hostname;
	private String _username;
	private String _password;
	
	// Constructor - public
	public GpsTrackerAuxApnItem(String identifier, String description, String country, String hostname, String username, String password)
	{
		// Values are stored exactly as passed, with no null or format checks.
		_identifier = identifier;
		_description = description;
		_country = country;
		_hostname = hostname;
		_username = username;
		_password = password;
	}
	
	// Accessors - public
	public String getIdentifier()
	{
		return _identifier;
	}
	
	public String getDescription()
	{
		return _description;
	}
	
	public String getCountry()
	{
		return _country;
	}
	
	public String getHostname()
	{
		return _hostname;
	}
	
	public String getUsername()
	{
		return _username;
	}
	
	public String getPassword()
	{
		return _password;
	}
}
