/*
 * Carries one GPS tracker as an element of the device list given to GpsTrackerDeviceGetCompletion:
 * its identity (handle, name, IMEI, phone, firmware), last reported status (position, address,
 * battery, GPS and GSM levels), creation and last-contact times, and model and APN identifiers.
 * Every field is private, assigned once in the constructor and exposed only by a getter, so an
 * instance does not change after it is built.
 */
package com.zentaro.megracloud;

public class GpsTrackerDeviceItem {
    private String _handle;
	private String _name;
    private String _imei;
    private String _phone;
    private String _firmware;
	/**
	 * Latitude and longitude are plain ints passed through without conversion, so any scaling is
	 * the caller's concern.
	 */
	private int _statusLatitude;
	private int _statusLongitude;
	private String _statusAddress;
	private int _statusBatteryLevel;
    private int _statusGpsLevel;
    private int _statusGsmLevel;
	/**
	 * Both dates are longs stored unchanged; this class does no time arithmetic.
	 */
	private long _dateCreated;
	private long _dateLastContact;
    private String _identifierModel;
    private String _identifierApn;
    
    /**
     * Fifteen positional arguments, with same-typed neighbours such as latitude and longitude, the
     * three levels, the two dates and the trailing identifiers, so a swapped pair compiles
     * silently and only appears as wrong values.
     */
    public GpsTrackerDeviceItem(String handle,
                                String name,
                                String imei,
                                String phone,
                                String firmware,
                                int statusLatitude,
                                int statusLongitude,
                                String statusAddress,
                                int statusBatteryLevel,
                                int statusGpsLevel,
                                int statusGsmLevel,
                                long dateCreated,
                                long dateLastContact,
                                String identifierModel,
                                String identifierApn) {
        _handle = handle;
        _name = name;
        _imei = imei;
        _phone = phone;
        _firmware = firmware;
        _statusLatitude = statusLatitude;
        _statusLongitude = statusLongitude;
        _statusAddress = statusAddress;
        _statusBatteryLevel = statusBatteryLevel;
        _statusGpsLevel = statusGpsLevel;
        _statusGsmLevel = statusGsmLevel;
        _dateCreated = dateCreated;
        _dateLastContact = dateLastContact;
        _identifierModel = identifierModel;
        _identifierApn = identifierApn;
    }

    public String getHandle() { return _handle; }

    public String getName() { return _name; }
    
    public String getImei() { return _imei; }
    
    public String getPhone() { return _phone; }
    
    public String getFirmware() { return _firmware; }
	
	public int getStatusLatitude() { return _statusLatitude; }
	
	public int getStatusLongitude() { return _statusLongitude; }
	
	public String getStatusAddress() { return _statusAddress; }
	
	public int getStatusBatteryLevel() { return _statusBatteryLevel; }

    public int getStatusGpsLevel() { return _statusGpsLevel; }
	
	public int getStatusGsmLevel() { return _statusGsmLevel; }
	
	public long getDateCreated() { return _dateCreated; }
	
	public long getDateLastContact() { return _dateLastContact; }
    
    public String getIdentifierModel() { return _identifierModel; }
    
    public String getIdentifierApn() { return _identifierApn; }
}
