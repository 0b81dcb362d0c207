/*
 * Describes one geo fence of a tracker: an int type, a name, a centre given as int latitude and
 * longitude, an int radius and a flag for SMS alarms. Values are set only by the constructor and
 * read back through getters.
 */
package com.zentaro.megracloud;

/**
 *  Representation of a geo fence for a GPS device
 */
public class GpsTrackerGeoFenceItem {
	
	private int _type;
    private String _name;
	private int _latitude;
	private int _longitude;
	private int _radius;
	private boolean _smsAlarm;
	
	public GpsTrackerGeoFenceItem(int type,
								  String name,
								  int latitude,
								  int longitude,
								  int radius,
								  boolean smsAlarm) {
		_type = type;
        _name = name;
		_latitude = latitude;
		_longitude = longitude;
		_radius = radius;
		_smsAlarm = smsAlarm;
	}
	
	public int getType() { return _type; };
	
    public String getName() { return _name; }
	
	public int getLatitude() { return _latitude; }
	
	public int getLongtitude() { return _longitude; }
	
	public int getRadius() { return _radius; }
	
	public boolean getSmsAlarm() { return _smsAlarm; }
}
