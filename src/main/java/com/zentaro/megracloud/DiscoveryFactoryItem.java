package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Immutable record of one factory setting of a device, a key and its value.
 */
public class DiscoveryFactoryItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	// Members - private
	private String _key;
	private String _value;

	// Constructor - public
	public DiscoveryFactoryItem(String key, String value)
	{
		_key = key;
		_value = value;
	}

	// Accessors - public
	public String getKey()
	{
		return _key;
	}

	public String getValue()
	{
		return _value;
	}
}
