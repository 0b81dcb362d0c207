/*
 * Holder for one domain reported by the control context: its name plus the created and last-update
 * values exactly as onCtrlDomainGet passed them. The constructor sets them once, and there are no
 * setters.
 */
package com.zentaro.megracloud;

public class DynamicDnsDomainItem
{
	// Members - private
	private String _name;
	private long _dateCreated;
	private long _dateLastUpdate;
	
	// Constructor - public
	public DynamicDnsDomainItem(String name, long dateCreated, long dateLastUpdate)
	{
		_name = name;
		_dateCreated = dateCreated;
		_dateLastUpdate = dateLastUpdate;
	}

	public String getName()
	{
		return _name;
	}
	
	public long getDateCreated()
	{
		return _dateCreated;
	}
	
	public long getDateLastUpdate()
	{
		return _dateLastUpdate;
	}
	
}
