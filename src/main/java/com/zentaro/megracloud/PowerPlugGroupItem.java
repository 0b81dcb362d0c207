package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Represents a {@link PowerPlugGroupItem} object managed by the cloud and used to display or store data managed by the cloud.
 *
 * An instance of this class holds immutable data received from the cloud. A list of instances of this class is passed to {@link PowerPlugGroupGetCompletion}.
 */
public class PowerPlugGroupItem implements Serializable
{
	
	/**
	 * Fixed serialization version for the stored form of this item.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _subAddress;
    private String _name;
    /**
     * Requested and reported power counts are kept apart, so the requested state and the reported
     * status can differ.
     */
    private int _requestedPowerOn;
    private int _requestedPowerOff;
    private int _statusPowerOn;
    private int _statusPowerOff;
    /**
     * Consumption is an int stored as received, with no unit conversion.
     */
    private int _statusConsumption;
    
    /**
     * Every argument here is stored directly. All five int parameters sit next to each other, so a
     * mistake in their order goes unnoticed at compile time.
     */
    public PowerPlugGroupItem(String subAddress,
                              String name,
                              int requestedPowerOn,
                              int requestedPowerOff,
                              int statusPowerOn,
                              int statusPowerOff,
                              int statusConsumption) {
        _subAddress = subAddress;
        _name = name;
        _requestedPowerOn = requestedPowerOn;
        _requestedPowerOff = requestedPowerOff;
        _statusPowerOn = statusPowerOn;
        _statusPowerOff = statusPowerOff;
        _statusConsumption = statusConsumption;
    }
    
    public String getSubAddress() { return _subAddress; }
    
    public String getName() { return _name; }
    
    public int getRequestedPowerOn() { return _requestedPowerOn; }
    
    public int getRequestedPowerOff() { return _requestedPowerOff; }
    
    public int getStatusPowerOn() { return _statusPowerOn; }
    
    public int getStatusPowerOff() { return _statusPowerOff; }
    
    public int getStatusConsumption() { return _statusConsumption; }
    
}
