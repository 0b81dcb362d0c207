/*
 * Serializable record of one discovered device, holding an index, a string identifier and integer
 * type and class codes. The constructor sets these values, and getters expose them; there are no
 * setters.
 */
package com.zentaro.megracloud;

import java.io.Serializable;

public class DiscoveryDeviceItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	// Members - private
	private int _index;
	private String _identifier;
	private int _type;
	private int _class;
	
	// Constructor - public
	public DiscoveryDeviceItem(int index, String id, int type, int devClass)
	{
		_index = index;
		_identifier = id;
		_type = type;
		_class = devClass;
	}
	
	public int getIndex()
	{
		return _index;
	}
	
	// Accessors - public
	public String getIdentifier()
	{
		return _identifier;
	}
	
	public int getType()
	{
		return _type;
	}
	
	/**
	 * The trailing underscore is needed because Object.getClass() is final and cannot be
	 * overridden.
	 */
	public int getClass_()
	{
		return _class;
	}
}
