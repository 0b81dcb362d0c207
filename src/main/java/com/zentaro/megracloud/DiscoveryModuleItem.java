/*
 * Serializable record of one module: an integer type code, a name and an enabled flag. The
 * constructor sets them and getters expose them. DiscoveryModuleInfoCompletion delivers lists of
 * these.
 */
package com.zentaro.megracloud;

import java.io.Serializable;

public class DiscoveryModuleItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	// Members - private
	private int _type;
	private String _name;
	private boolean _enabled;
	
	// Constructor - public
	public DiscoveryModuleItem(int type, String name, boolean enabled)
	{
		_type = type;
		_name = name;
		_enabled = enabled;
	}
	
	// Accessors - public
	public int getType()
	{
		return _type;
	}
	
	public String getName()
	{
		return _name;
	}
	
	public boolean getEnabled()
	{
		return _enabled;
	}
}
