/*
 * Describes one socket schedule entry, the list element of PowerPlugSocketScheduleGetCompletion: a
 * name, int days, time, action and type, and a long date range, all fixed at construction and read
 * through getters.
 */
package com.zentaro.megracloud;

import java.io.Serializable;

public class PowerPlugSocketScheduleItem implements Serializable
{
	
	/**
	 * A fixed version id keeps serialized instances readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	private String _name;
	private int _days;
    private int _time;
	private int _action;
    private int _type;
    private long _dateFrom;
    private long _dateTo;

	/**
	 * Four adjacent ints and two longs are positional, so swapped arguments compile silently.
	 */
	public PowerPlugSocketScheduleItem(String name,
	                                   int days,
	                                   int time,
	                                   int action,
	                                   int type,
	                                   long dateFrom,
	                                   long dateTo)
	{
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
