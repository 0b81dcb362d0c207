package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Represents a {@link PowerPlugAuxTimeZoneItem} object managed by the cloud and used to display or store data managed by the cloud.
 *
 * An instance of this class holds immutable data received from the cloud. A list of instances of this class is passed to {@link PowerPlugAuxTimeZoneGetCompletion}.
 */
public class PowerPlugAuxTimeZoneItem implements Serializable
{
	
	/**
	 * A fixed version for Java serialization. Adding or removing fields needs a matching decision
	 * about this value.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _name;
	
	public PowerPlugAuxTimeZoneItem(String name) {
		_name = name;
	}
	
	public String getName() { return _name; }
    
}
