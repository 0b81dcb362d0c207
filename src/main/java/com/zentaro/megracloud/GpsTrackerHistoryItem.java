/*
 * Describes one history entry, the list element passed to GpsTrackerHistoryGetCompletion: an int
 * type, int latitude and longitude, an address and a long recording time. Fields are assigned only
 * in the constructor; latitude and longitude are adjacent ints, so swapping them compiles without
 * complaint.
 */
package com.zentaro.megracloud;

/**
 * Represents one recorded location entry in the history of a GPS tracker
 */
public class GpsTrackerHistoryItem {
    private int _type;
    private int _latitude;
	private int _longitude;
	private String _address;
	private long _dateRecorded;
	
	public GpsTrackerHistoryItem(int type,
                                 int latitude,
                                 int longitude,
                                 String address,
                                 long dateRecorded) {
        _type = type;
        _latitude = latitude;
        _longitude = longitude;
        _address = address;
        _dateRecorded = dateRecorded;
    }
    
    public int getType() { return _type; }
    
    public int getLatitude() { return _latitude; };
	
	public int getLongitude() { return _longitude; }
	
	public String getAddress() { return _address; }
	
	public long getDateRecorded() { return _dateRecorded; }
}
