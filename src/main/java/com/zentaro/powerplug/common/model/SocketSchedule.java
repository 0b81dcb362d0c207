/*
 * Describes one timed action of a socket and converts it to and from an object stream as text
 * name-value pairs closed by an empty pair. The decoding constructor accepts the pairs in any
 * order and overwrites only the fields whose keys appear. encode always writes all eight fields
 * followed by the delimiter, so a decode of that output restores every field. The numeric fields
 * are plain ints and longs with no range or consistency checks anywhere.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * SocketSchedule objects set the time managed regular action
 */
public class SocketSchedule
{
    /**
     * Must match the names encode writes; an unrecognised name is read and discarded, and the
     * field keeps its default.
     */
    private static final String KEY_ID = "id";

    private static final String KEY_NAME = "name";

    private static final String KEY_DAYS = "days";

    private static final String KEY_TIME = "time";

    private static final String KEY_ACTION = "action";

    private static final String KEY_TYPE = "type";

    private static final String KEY_DATEFROM = "dateFrom";

    private static final String KEY_DATETO = "dateTo";

    private int _id;

    private String _name;

    private int _days;

    private int _time;

    /**
     * Defaults to the TURNOFF code, so a schedule built without an action, or decoded from a
     * stream that has no action pair, keeps that value; the other numbers default to 0.
     */
    private int _action = ScheduleAction.TURNOFF.getValue();

    /**
     * Kept as a raw int; any value is accepted and written back unchanged, not only the codes
     * defined by ScheduleType.
     */
    private int _type;

    /**
     * Both period bounds are longs parsed with Long.valueOf; nothing checks that dateFrom is not
     * after dateTo.
     */
    private long _dateFrom;

    private long _dateTo;


    /**
     * Instantiates a new socket schedule object.
     */
    public SocketSchedule()
    {
    }


    /**
     * Instantiates a new socket schedule object from a decoded stream.
     *
     * @param decoder the object stream to decode
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public SocketSchedule(ObjectInputStream decoder) throws IOException
    {
        this();

        if (decoder == null)
        {
            throw new NullPointerException();
        }

        // One pair per pass; the empty pair ends this schedule's block and hands control back to
        // whatever decoder created it.
        for (;;)
        {
            NameValuePair nvp = new NameValuePair(decoder);
            if (!nvp.hasData())
            {
                break;
            }

            if (nvp.getName().equals(KEY_ID))
            {
                // Integer.valueOf throws NumberFormatException for non-numeric text such as "x",
                // which aborts the decode of the enclosing socket.
                _id = Integer.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_NAME))
            {
                _name = nvp.getValue();
            }
            else if (nvp.getName().equals(KEY_DAYS))
            {
                _days = Integer.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_TIME))
            {
                _time = Integer.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_ACTION))
            {
                _action = Integer.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_TYPE))
            {
                _type = Integer.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_DATEFROM))
            {
                _dateFrom = Long.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_DATETO))
            {
                _dateTo = Long.valueOf(nvp.getValue());
            }
        }
    }


    /**
     * Encode this socket schedule to the given object stream.
     *
     * @param encoder the object stream to encode to
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void encode(ObjectOutputStream encoder) throws IOException
    {
        // Checked before writing, so a null stream leaves no partial block.
        if (encoder == null)
        {
            throw new NullPointerException();
        }

        (new NameValuePair(KEY_ID, Integer.toString(_id))).encode(encoder);
        (new NameValuePair(KEY_NAME, _name)).encode(encoder);
        (new NameValuePair(KEY_DAYS, Integer.toString(_days))).encode(encoder);
        (new NameValuePair(KEY_TIME, Integer.toString(_time))).encode(encoder);
        (new NameValuePair(KEY_ACTION, Integer.toString(_action))).encode(encoder);
        (new NameValuePair(KEY_TYPE, Integer.toString(_type))).encode(encoder);
        (new NameValuePair(KEY_DATEFROM, Long.toString(_dateFrom))).encode(encoder);
        (new NameValuePair(KEY_DATETO, Long.toString(_dateTo))).encode(encoder);

        (new NameValuePair()).encode(encoder); // end delimiter
    }


    /**
     * @return the id
     */
    public int getId()
    {
        // Socket.getSocketSchedule compares this value to find a schedule.
        return _id;
    }


    /**
     * @param id the id to set
     */
    public void setId(int id)
    {
        // Uniqueness is not enforced; if two schedules of one socket share an id, lookup returns
        // whichever comes first in its list.
        _id = id;
    }


    /**
     * @return the name
     */
    public String getName()
    {
        return _name;
    }


    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        _name = name;
    }


    /**
     * @return the days
     */
    public int getDays()
    {
        return _days;
    }


    /**
     * @param days the days to set
     */
    public void setDays(int days)
    {
        // Stored as given, with no bounds applied.
        _days = days;
    }


    /**
     * @return the time
     */
    public int getTime()
    {
        return _time;
    }


    /**
     * @param time the time to set
     */
    public void setTime(int time)
    {
        _time = time;
    }


    /**
     * @return the action
     */
    public int getAction()
    {
        return _action;
    }


    /**
     * @param action the action to set
     */
    public void setAction(int action)
    {
        // Any int is accepted; the constructor's default is overwritten only by this setter or by
        // a decoded action pair.
        _action = action;
    }


    /**
     * @return the type
     */
    public int getType()
    {
        return _type;
    }


    /**
     * @param type the type to set
     */
    public void setType(int type)
    {
        _type = type;
    }


    /**
     * Get the timestamp for the execution period start.
     *
     * @return the execution period start timestamp
     */
    public long getDateFrom()
    {
        return _dateFrom;
    }


    /**
     * Sets the timestamp for the execution period start.
     *
     * @param dateFrom the execution period start timestamp to set
     */
    public void setDateFrom(long dateFrom)
    {
        _dateFrom = dateFrom;
    }


    /**
     * Get the timestamp for the execution period end.
     *
     * @return the execution period end timestamp
     */
    public long getDateTo()
    {
        return _dateTo;
    }


    /**
     * Sets the timestamp for the execution period end.
     *
     * @param dateTo the execution period end timestamp to set
     */
    public void setDateTo(long dateTo)
    {
        _dateTo = dateTo;
    }
}
