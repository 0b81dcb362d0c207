package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Represents a {@link PowerPlugDeviceItem} object managed by the cloud and used to display or store data managed by the cloud.
 *
 * An instance of this class holds immutable data received from the cloud. A list of instances of this class is passed to {@link PowerPlugDeviceGetCompletion}.
 */
public class PowerPlugDeviceItem implements Serializable
{
	
	/**
	 * Fixed serialization version for the stored form of this item.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _handle;
	private String _mac;
	private String _firmware;
	/**
	 * Coordinates are ints and dates are longs, each stored without conversion.
	 */
	private int _latitude;
	private int _longitude;
	private long _dateCreated;
	private long _dateLastContact;
    private String _identifierModel;
	
	/**
	 * Both the constructor and the getters only copy values. There is no validation and no
	 * defensive handling of null strings.
	 */
	public PowerPlugDeviceItem(String handle,
	                           String mac,
	                           String firmware,
	                           int latitude,
	                           int longitude,
	                           long dateCreated,
	                           long dateLastContact,
	                           String identifierModel)
	{
		_handle = handle;
		_mac = mac;
		_firmware = firmware;
		_latitude = latitude;
		_longitude = longitude;
		_dateCreated = dateCreated;
		_dateLastContact = dateLastContact;
        _identifierModel = identifierModel;
	}
	
	public String getHandle() { return _handle; }
	
	public String getMac() { return _mac; }
	
	public String getFirmware() { return _firmware; }
	
	public int getLatitude() { return _latitude; }
	
	public int getLongitude() { return _longitude; }
	
	public long getDateCreated() { return _dateCreated; }
	
	public long getDateLastContact() { return _dateLastContact; }
    
    public String getIdentifierModel() { return _identifierModel; }

}
