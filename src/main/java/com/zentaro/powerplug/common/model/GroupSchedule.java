/*
 * Holds one timed rule of a group: an id, a name, int days and time values, an action code, a
 * type, and a start and end stored as longs. encode writes every field as a string pair in a fixed
 * order and closes with an empty pair, while the decoding constructor accepts the keys in any
 * order. Group decodes one GroupSchedule per "groupschedule" marker and looks schedules up by id.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GroupSchedule {

    private int _id;
    private String _name;
    private int _days;
    private int _time;
    /**
     * Defaults to TURNOFF's code 2, so a schedule built without setAction, or decoded without an
     * action key, carries that code.
     */
    private int _action =ScheduleAction.TURNOFF.getValue();
    private int _type;
    private long _dateFrom;
    private long _dateTo;

    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_DAYS = "days";
    private static final String KEY_TIME = "time";
    private static final String KEY_ACTION = "action";
    private static final String KEY_TYPE = "type";
    /**
     * The range keys on the wire differ from the field names, so renaming the fields must leave
     * these strings unchanged to stay readable.
     */
    private static final String KEY_DATEFROM = "dateRangeStart";
    private static final String KEY_DATETO = "dateRangeEnd";


    public GroupSchedule() {
    }

    /**
     * Numbers are parsed with Integer.valueOf or Long.valueOf and unboxed. A missing key leaves 0,
     * or TURNOFF's code for the action, while a malformed number throws NumberFormatException.
     */
    public GroupSchedule(ObjectInputStream decoder) throws IOException {
        this();
        if (decoder == null) throw new NullPointerException();
        NameValuePair nvp;
        while (true) {
            nvp = new NameValuePair(decoder);
            if (!nvp.hasData()) break;
            if (nvp.getName().equals(KEY_ID)) _id = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_NAME)) _name = nvp.getValue();
            else if (nvp.getName().equals(KEY_DAYS)) _days = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_TIME)) _time = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_ACTION)) _action = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_TYPE)) _type = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_DATEFROM))
                _dateFrom = Long.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_DATETO)) _dateTo = Long.valueOf(nvp.getValue());
        }
    }

    /**
     * Only the name can be null here; NameValuePair writes it as an empty string, so it decodes as
     * "" rather than null.
     */
    public void encode(ObjectOutputStream encoder) throws IOException {
        if (encoder == null) throw new NullPointerException();
        new NameValuePair(KEY_ID, Integer.toString(_id)).encode(encoder);
        new NameValuePair(KEY_NAME, _name).encode(encoder);
        new NameValuePair(KEY_DAYS, Integer.toString(_days)).encode(encoder);
        new NameValuePair(KEY_TIME, Integer.toString(_time)).encode(encoder);
        new NameValuePair(KEY_ACTION, Integer.toString(_action)).encode(encoder);
        new NameValuePair(KEY_TYPE, Integer.toString(_type)).encode(encoder);
        new NameValuePair(KEY_DATEFROM, Long.toString(_dateFrom)).encode(encoder);
        new NameValuePair(KEY_DATETO, Long.toString(_dateTo)).encode(encoder);
        new NameValuePair().encode(encoder);
    }

    /**
     * This id is the key Group.getGroupSchedule compares against.
     */
    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public int getDays() {
        return _days;
    }

    public void setDays(int days) {
        this._days = days;
    }

    public int getTime() {
        return _time;
    }

    public void setTime(int time) {
        _time = time;
    }

    public int getAction() {
        return _action;
    }

    public void setAction(int action) {
        _action = action;
    }

    public int getType() {
        return _type;
    }

    public void setType(int type) {
        _type = type;
    }

    public long getDateFrom() {
        return _dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        _dateFrom = dateFrom;
    }

    public long getDateTo() {
        return _dateTo;
    }

    public void setDateTo(long dateTo) {
        _dateTo = dateTo;
    }

}
