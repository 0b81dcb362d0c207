package com.zentaro.megracloud;

import java.io.Serializable;

/**
 * Represents a {@link PowerPlugGroupScheduleItem} object managed by the cloud and used to display or store data managed by the cloud.
 *
 * An instance of this class holds immutable data received from the cloud. A list of instances of this class is passed to {@link PowerPlugGroupScheduleGetCompletion}.
 */
public class PowerPlugGroupScheduleItem implements Serializable
{
	
	/**
	 * Fixed serialization version for the stored form of this item.
	 */
	private static final long serialVersionUID = 1L;
	
	private int _action;
    private int _days;
    private long _dateFrom;
    private long _dateTo;
    private String _name;
    private int _time;
    private int _type;
    
	/**
	 * The constructor order (name, days, time, action, type, from, to) differs from the field
	 * declaration order. Call sites must follow the constructor.
	 */
	public PowerPlugGroupScheduleItem(String name,
	                                  int days,
	                                  int time,
	                                  int action,
	                                  int type,
	                                  long dateFrom,
	                                  long dateTo) {
		_name = name;
		_days = days;
		_time = time;
		_action = action;
		_type = type;
		_dateFrom = dateFrom;
		_dateTo = dateTo;
	}
    
    public String getName() { return _name; }
    
	public int getDays() { return _days; }
    
    public int getTime() { return _time; }
	
	public int getAction() { return _action; }
    
    public int getType() { return _type; }
    
    public long getDateFrom() { return _dateFrom; }
    
    public long getDateTo() { return _dateTo; }
    
}
