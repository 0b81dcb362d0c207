/*
 * Carries a socket's profile picture and timezone as two optional strings and converts them to and
 * from an object stream as name-value pairs closed by an empty pair. Socket writes a marker pair
 * and then calls encode, and on reading it calls the decoding constructor, which consumes pairs up
 * to that empty pair. The timezone is held as plain text, not as the TimeZone model type.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Socket settings object type describes several properties for a PowerPlug socket, e.g. the timezone and the profile picture.
 *
 * @see Socket
 */
public class SocketSettings
{
    /**
     * Shared by encode and the decoder; the key text is lowercase even though the constant name is
     * not.
     */
    private static final String KEY_profilePicture = "profilepicture";

    private static final String KEY_TIMEZONE = "timezone";

    /**
     * Both fields stay null unless a matching pair is decoded or a setter runs.
     */
    private String _profilePicture = null;

    private String _timezone = null;


    /**
     * Instantiates a new socket settings object
     */
    public SocketSettings()
    {
    }


    /**
     * Instantiates a new socket settings object from a decoded stream
     *
     * @param decoder the object stream to decode
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public SocketSettings(ObjectInputStream decoder) throws IOException
    {
        this();

        if (decoder == null)
        {
            throw new NullPointerException();
        }

        // Reads one pair per pass and stops at the first pair without data, which is the end of
        // this block in the enclosing socket's stream.
        for (;;)
        {
            NameValuePair nvp = new NameValuePair(decoder);
            if (!nvp.hasData())
            {
                break;
            }

            // Other names are consumed and dropped, so an extra pair in the stream does not
            // disturb these fields.
            if (nvp.getName().equals(KEY_profilePicture))
            {
                _profilePicture = nvp.getValue();
            }
            else if (nvp.getName().equals(KEY_TIMEZONE))
            {
                _timezone = nvp.getValue();
            }
        }
    }


    /**
     * Encode this socket settings to the given object stream.
     *
     * @param encoder the object stream to encode to
     * @throws NullPointerException if the given stream is null
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void encode(ObjectOutputStream encoder) throws IOException
    {
        // Checked before anything is written, so a null stream leaves no partial block.
        if (encoder == null)
        {
            throw new NullPointerException();
        }

        (new NameValuePair(KEY_profilePicture, _profilePicture)).encode(encoder);
        (new NameValuePair(KEY_TIMEZONE, _timezone)).encode(encoder);

        (new NameValuePair()).encode(encoder); // end delimiter
    }


    public String getProfilePicture()
    {
        return _profilePicture;
    }


    public void setProfilePicture(String profilePicture)
    {
        _profilePicture = profilePicture;
    }


    public String getTimeZone()
    {
        return _timezone;
    }


    public void setTimeZone(String timezone)
    {
        _timezone = timezone;
    }
}
