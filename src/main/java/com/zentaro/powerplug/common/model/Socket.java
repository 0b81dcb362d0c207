/*
 * Holds one socket's scalar state plus its settings, schedules and assignments, and converts all
 * of it to and from an object stream as a flat run of name-value pairs closed by an empty pair.
 * Scalars travel as text pairs and are parsed back by key, so their order in the stream does not
 * matter. Each nested object is preceded by a marker pair carrying only its key and then writes or
 * reads its own pairs up to its own end delimiter. The decoding constructor and encode must
 * therefore agree on key strings and on the marker-then-block layout.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Socket objects describe the settings for a physical PowerPlug, e.g. current status and activities.
 *
 * @see SocketSettings
 * @see SocketSchedule
 * @see Assignment
 */
public class Socket
{
    /**
     * Key strings are shared by encode and the decoding constructor; renaming one means pairs
     * written under the old name are no longer recognised and the field keeps its default.
     */
    private static final String KEY_DEVICEHANDLE = "deviceHandle";

    private static final String KEY_SUBADDRESS = "subaddress";

    private static final String KEY_NAME = "name";

    private static final String KEY_requestedPower = "requestedpower";

    private static final String KEY_statusPower = "statuspower";

    private static final String KEY_statusConsumption = "statusconsumption";

    private static final String KEY_SOCKETSETTINGS = "socketsettings";

    private static final String KEY_SOCKETSCHEDULE = "socketschedule";

    private static final String KEY_ASSIGNMENT = "assignment";

    /**
     * Stays null until decoded or set; encode writes it whatever it holds.
     */
    private String _deviceHandle = null;

    private String _subAddress = null;

    private String _name = null;

    private boolean _requestedPower;

    private boolean _statusPower;

    private int _statusConsumption;

    /**
     * Starts as an empty settings object and is only ever replaced by a decoded one, so it is
     * never null when encode writes it.
     */
    private SocketSettings _settings = new SocketSettings();

    /**
     * Decoding appends one entry per schedule marker in stream order, so a stream with three
     * markers yields three entries.
     */
    private ArrayList<SocketSchedule> _schedules = new ArrayList<SocketSchedule>();

    private ArrayList<Assignment> _assignments = new ArrayList<Assignment>();


    /**
     * Instantiates a new socket.
     */
    public Socket()
    {
    }


    /**
     * Instantiates a new socket from a decoded stream.
     *
     * @param decoder the object stream to decode
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public Socket(ObjectInputStream decoder) throws IOException
    {
        this();

        if (decoder == null)
        {
            throw new NullPointerException();
        }

        // Each pass consumes exactly one pair; the loop ends at the first pair without data, which
        // is the empty pair encode writes last.
        for (;;)
        {
            NameValuePair nvp = new NameValuePair(decoder);
            if (!nvp.hasData())
            {
                break;
            }

            // A pair whose name matches no key is consumed and dropped, leaving the field it might
            // have described at its default.
            if (nvp.getName().equals(KEY_DEVICEHANDLE))
            {
                _deviceHandle = nvp.getValue();
            }
            else if (nvp.getName().equals(KEY_SUBADDRESS))
            {
                _subAddress = nvp.getValue();
            }
            else if (nvp.getName().equals(KEY_NAME))
            {
                _name = nvp.getValue();
            }
            else if (nvp.getName().equals(KEY_requestedPower))
            {
                // Boolean.valueOf gives true only for the text "true" in any letter case; anything
                // else, including null, gives false.
                _requestedPower = Boolean.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_statusPower))
            {
                _statusPower = Boolean.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_statusConsumption))
            {
                // Integer.valueOf throws NumberFormatException for text such as "12W" or null,
                // which aborts the whole decode.
                _statusConsumption = Integer.valueOf(nvp.getValue());
            }
            else if (nvp.getName().equals(KEY_SOCKETSETTINGS))
            {
                // The marker's own value is ignored; the nested constructor reads the following
                // pairs up to its own end delimiter, so this loop resumes with the pair after that
                // block.
                _settings = new SocketSettings(decoder);
            }
            else if (nvp.getName().equals(KEY_SOCKETSCHEDULE))
            {
                // Schedules are appended without any check on id, so duplicate ids survive
                // decoding.
                _schedules.add(new SocketSchedule(decoder));
            }
            else if (nvp.getName().equals(KEY_ASSIGNMENT))
            {
                _assignments.add(new Assignment(decoder));
            }
        }
    }


    /**
     * Encode this socket to the given object stream.
     *
     * @param encoder the object stream to encode to
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void encode(ObjectOutputStream encoder) throws IOException
    {
        // Checked before any pair is written, so a null stream never leaves a partial record
        // behind.
        if (encoder == null)
        {
            throw new NullPointerException();
        }

        (new NameValuePair(KEY_DEVICEHANDLE, _deviceHandle)).encode(encoder);
        (new NameValuePair(KEY_NAME, _name)).encode(encoder);
        (new NameValuePair(KEY_SUBADDRESS, _subAddress)).encode(encoder);
        (new NameValuePair(KEY_requestedPower, Boolean.toString(_requestedPower))).encode(encoder);
        (new NameValuePair(KEY_statusPower, Boolean.toString(_statusPower))).encode(encoder);
        (new NameValuePair(KEY_statusConsumption, Integer.toString(_statusConsumption))).encode(encoder);

        (new NameValuePair(KEY_SOCKETSETTINGS, null)).encode(encoder);
        _settings.encode(encoder);

        // Every schedule and assignment gets its own marker immediately before its block, which is
        // what lets the decoder add one list entry per marker.
        for (SocketSchedule socketschedule : _schedules)
        {
            (new NameValuePair(KEY_SOCKETSCHEDULE, null)).encode(encoder);
            socketschedule.encode(encoder);
        }

        for (Assignment assignment : _assignments)
        {
            (new NameValuePair(KEY_ASSIGNMENT, null)).encode(encoder);
            assignment.encode(encoder);
        }

        (new NameValuePair()).encode(encoder); // end delimiter
    }


    /**
     * @return _deviceHandle
     */
    public String getDeviceHandle()
    {
        return _deviceHandle;
    }


    /**
     * @param deviceHandle the _deviceHandle to set
     */
    public void setDeviceHandle(String deviceHandle)
    {
        _deviceHandle = deviceHandle;
    }


    /**
     * @return the _subAddress
     */
    public String getSubAddress()
    {
        return _subAddress;
    }


    /**
     * @param subAddress the _subAddress to set
     */
    public void setSubAddress(String subAddress)
    {
        _subAddress = subAddress;
    }


    /**
     * @return the _name
     */
    public String getName()
    {
        return _name;
    }


    /**
     * @param name the _name to set
     */
    public void setName(String name)
    {
        _name = name;
    }


    /**
     * @return the _requestedPower
     */
    public Boolean getRequestedPower()
    {
        // The primitive field is boxed on return, so this never returns null.
        return _requestedPower;
    }


    /**
     * @param requestedPower the _requestedPower to set
     */
    public void setRequestedPower(Boolean requestedPower)
    {
        // A null argument is unboxed here and throws NullPointerException; the same holds for
        // setStatusPower.
        _requestedPower = requestedPower;
    }


    /**
     * @return the _statusConsumption
     */
    public int getStatusConsumption()
    {
        return _statusConsumption;
    }


    /**
     * @param statusConsumption the _statusConsumption to set
     */
    public void setStatusConsumption(int statusConsumption)
    {
        _statusConsumption = statusConsumption;
    }


    /**
     * @return the _statusPower
     */
    public Boolean getStatusPower()
    {
        return _statusPower;
    }


    /**
     * @param statusPower the _statusPower to set
     */
    public void setStatusPower(Boolean statusPower)
    {
        _statusPower = statusPower;
    }


    /**
     * Gets the socket settings.
     *
     * @return socket settings
     */
    public SocketSettings getSocketSettings()
    {
        return _settings;
    }


    /**
     * Gets all socket schedules.
     *
     * @return all socket schedules
     */
    public ArrayList<SocketSchedule> getAllSocketSchedules()
    {
        // Returns the live list, so callers that add or remove entries change what encode later
        // writes.
        return _schedules;
    }


    /**
     * Get a socket schedule by its unique id.
     *
     * @param socketScheduleID the unique socket schedule id
     * @return found socket schedule, null otherwise
     */
    public SocketSchedule getSocketSchedule(int socketScheduleID)
    {
        // Linear scan that returns the first match; with duplicate ids, for example two schedules
        // with id 7, the later one can never be found, and null is returned when none match.
        for (SocketSchedule socketschedule : _schedules)
        {
            if (socketschedule.getId() == socketScheduleID)
            {
                return socketschedule;
            }
        }

        return null;
    }


    /**
     * Gets all assignments of this socket.
     *
     * @return all assignments
     */
    public ArrayList<Assignment> getAllAssignments()
    {
        // Also the live list, so outside edits show up in the next encode.
        return _assignments;
    }
}
