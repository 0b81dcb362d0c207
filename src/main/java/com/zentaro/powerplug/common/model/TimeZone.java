/*
 * Holds a timezone as an area name and a location name and converts it to and from an object
 * stream as name-value pairs closed by an empty pair. The decoding constructor reads pairs until
 * that empty pair and keeps only the two known keys; encode writes both keys, then the delimiter.
 * Inside this package the simple name TimeZone refers to this class rather than java.util.TimeZone
 * unless that one is imported explicitly.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * TimeZone objects describe the local timezone
 */
public class TimeZone
{
    /**
     * Must match between encode and the decoder; a pair under any other name is ignored.
     */
    private static final String KEY_AREA = "area";

    private static final String KEY_LOCATION = "location";

    /**
     * Both fields remain null when no matching pair is read.
     */
    private String _area = null;

    private String _location = null;


    /**
     * Instantiates a new time zone object
     */
    public TimeZone()
    {
    }


    /**
     * Instantiates a new time zone object from a decoded stream
     *
     * @param decoder the object stream to decode
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public TimeZone(ObjectInputStream decoder) throws IOException
    {
        this();

        if (decoder == null)
        {
            throw new NullPointerException();
        }

        // One pair per pass; the empty pair written by encode ends the loop.
        for (;;)
        {
            NameValuePair nvp = new NameValuePair(decoder);
            if (!nvp.hasData())
            {
                break;
            }

            // Later pairs with the same key overwrite earlier ones, so the last value wins.
            if (nvp.getName().equals(KEY_AREA))
            {
                _area = nvp.getValue();
            }
            else if (nvp.getName().equals(KEY_LOCATION))
            {
                _location = nvp.getValue();
            }
        }
    }


    /**
     * Encode this time zone to the given object stream.
     *
     * @param encoder the object stream to encode to
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void encode(ObjectOutputStream encoder) throws IOException
    {
        // The null check comes first, so nothing is written for a null stream.
        if (encoder == null)
        {
            throw new NullPointerException();
        }

        (new NameValuePair(KEY_AREA, _area)).encode(encoder);
        (new NameValuePair(KEY_LOCATION, _location)).encode(encoder);

        (new NameValuePair()).encode(encoder); // end delimiter
    }


    /**
     * Gets the name of the area.
     *
     * @return the area name
     */
    public String getArea()
    {
        return _area;
    }


    public void setArea(String area)
    {
        _area = area;
    }


    /**
     * Gets the name of the area's location.
     *
     * @return the area's location name
     */
    public String getLocation()
    {
        return _location;
    }


    public void setLocation(String location)
    {
        _location = location;
    }
}
