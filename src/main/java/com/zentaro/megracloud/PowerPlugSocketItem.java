package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Represents a {@link PowerPlugSocketItem} object managed by the cloud and used to display or store data managed by the cloud.
 *
 * An instance of this class holds immutable data received from the cloud. A list of instances of this class is passed to {@link PowerPlugSocketGetCompletion}.
 */
public class PowerPlugSocketItem implements Serializable
{
	
	/**
	 * Fixed serialization version for the stored form of this item.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _deviceHandle;
	private String _subAddress;
	private String _name;
	private int _statusConsumption;
	/**
	 * The requested power state and the reported power state are stored separately and can differ.
	 */
	private boolean _requestedPower;
	private boolean _statusPower;
	
	/**
	 * In the constructor the booleans come before consumption, which is the reverse of the field
	 * order.
	 */
	public PowerPlugSocketItem(String deviceHandle,
	                           String subAddress,
	                           String name,
	                           boolean requestedPower,
	                           boolean statusPower,
	                           int statusConsumption)
	{
		_deviceHandle = deviceHandle;
		_subAddress = subAddress;
		_name = name;
		_requestedPower = requestedPower;
		_statusPower = statusPower;
		_statusConsumption = statusConsumption;
	}
	
	public String getDeviceHandle() { return _deviceHandle; }
	
	public String getSubAddress() { return _subAddress; }
	
	public String getName() { return _name; }
	
	public boolean getRequestedPower() { return _requestedPower; }
	
	public boolean getStatusPower() { return _statusPower; }
	
	public int getStatusConsumption() { return _statusConsumption;  }

}
