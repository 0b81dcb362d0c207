/*
 * Describes one device: identifying strings, two int coordinates, two timestamps and the sockets
 * attached to it. It moves through the same pair stream as the other model classes, with scalars
 * sent as strings. Each socket is announced by a "sockets" pair with no value and followed at once
 * by the Socket's own pairs, so encode and the decoding constructor must keep that
 * marker-then-body order. Model embeds Devices the same way under its own "devices" marker.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class Device {

    private String _handle = null;
    private String _mac = null;
    private String _firmware = null;
    private int _latitude;
    private int _longitude;
    private Date _dateCreated = null;
    private Date _dateLastContact = null;
    private ArrayList<Socket> _sockets = new ArrayList<Socket>();

    private static final String KEY_HANDLE = "handle";
    private static final String KEY_MAC = "mac";
    private static final String KEY_FIRMWARE = "firmware";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_dateCreated = "datecreated";
    private static final String KEY_dateLastContact = "datelastcontact";
    private static final String KEY_SOCKET = "sockets";

    public Device() {
    }

    /**
     * Keys may arrive in any order and unknown keys are ignored. On a socket marker the Socket
     * constructor consumes the nested pairs, including their terminator, before this loop reads
     * the device's next pair. A non-numeric date or coordinate throws NumberFormatException, not
     * IOException.
     */
    public Device(ObjectInputStream decoder) throws IOException {
        this();
        if (decoder == null) throw new NullPointerException();
        NameValuePair nvp;
        while (true) {
            nvp = new NameValuePair(decoder);
            if (!nvp.hasData()) break;
            if (nvp.getName().equals(KEY_HANDLE)) _handle = nvp.getValue();
            else if (nvp.getName().equals(KEY_MAC)) _mac = nvp.getValue();
            else if (nvp.getName().equals(KEY_FIRMWARE)) _firmware = nvp.getValue();
            else if (nvp.getName().equals(KEY_dateCreated))
                _dateCreated = new Date(Long.parseLong(nvp.getValue()));
            else if (nvp.getName().equals(KEY_dateLastContact))
                _dateLastContact = new Date(Long.parseLong(nvp.getValue()));
            else if (nvp.getName().equals(KEY_LATITUDE))
                _latitude = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_LONGITUDE))
                _longitude = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_SOCKET)) _sockets.add(new Socket(decoder));
        }
    }

    public void encode(ObjectOutputStream encoder) throws IOException {
        if (encoder == null) throw new NullPointerException();
       new NameValuePair(KEY_HANDLE, _handle).encode(encoder);
       new NameValuePair(KEY_MAC, _mac).encode(encoder);
       new NameValuePair(KEY_FIRMWARE, _firmware).encode(encoder);
       // Dates are sent as epoch millisecond counts: a Date of 1000 ms is written as "1000" and
       // rebuilt by new Date(Long.parseLong("1000")). Both dates must be non-null before encoding.
       new NameValuePair(KEY_dateCreated, Long.toString(_dateCreated.getTime())).encode(encoder);
       new NameValuePair(KEY_dateLastContact, Long.toString(_dateLastContact.getTime())).encode(encoder);
       new NameValuePair(KEY_LATITUDE, Integer.toString(_latitude)).encode(encoder);
       new NameValuePair(KEY_LONGITUDE, Integer.toString(_longitude)).encode(encoder);

        for (Socket socket : _sockets) {
            new NameValuePair(KEY_SOCKET, null).encode(encoder);
            socket.encode(encoder);
        }
        // Closes this device record so the enclosing reader knows where the device ends.
        new NameValuePair().encode(encoder);
    }

    public String getHandle() {
        return _handle;
    }

    public void setHandle(String handle) {
        _handle = handle;
    }

    public String getMac() {
        return _mac;
    }

    public void setMac(String mac) {
        _mac = mac;
    }

    public String getFirmWare() {
        return _firmware;
    }

    public void setFirmWare(String firmware) {
        _firmware = firmware;
    }

    public Date getDateCreated() {
        return _dateCreated;
    }

    public void setDateCreated(Date dateCreated) {
        _dateCreated = dateCreated;
    }

    public Date getDateLastContact() {
        return _dateLastContact;
    }

    public void setDateLastContact(Date dateLastContact) {
        _dateLastContact = dateLastContact;
    }

    public int getLatitude() {
        return _latitude;
    }

    public void setLatitude(int latitude) {
        _latitude = latitude;
    }

    public int getLongitude() {
        return _longitude;
    }

    public void setLongitude(int longitude) {
        _longitude = longitude;
    }

    /**
     * Returns the live list, so sockets added or removed through it are exactly what encode
     * writes.
     */
    public ArrayList<Socket> getAllSockets() {
        return _sockets;
    }
}
