/*
 * Top-level record of the app state: account strings, a newsletter flag, lists of devices,
 * sockets, groups and time zones, and a long rate date. encode writes the account fields first.
 * Then it writes every list entry as a marker pair followed by that object's own pairs. The rate
 * date and the empty terminator come last. The decoding constructor rebuilds the record by
 * dispatching on each key. The lookup and delete helpers work on this model's own socket and group
 * lists.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Model {

    private String _username = null;
    private String _password = null;
    private String _email = null;
    private Boolean _newsletter = false;
    private ArrayList<Device> _devices = new ArrayList<Device>();
    private ArrayList<Socket> _sockets = new ArrayList<Socket>();
    private ArrayList<Group> _groups = new ArrayList<Group>();
    private ArrayList<TimeZone> _timezones = new ArrayList<TimeZone>();
    /**
     * Stays 0 when never set or when the stream has no rateDate pair.
     */
    private long _rateDate = 0;

    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_NEWSLETTER = "newsletter";
    private static final String KEY_DEVICE = "devices";
    private static final String KEY_SOCKET = "sockets";
    private static final String KEY_GROUP = "groups";
    private static final String KEY_TIMEZONE = "timezones";
    private static final String KEY_RATE_DATE = "rateDate";

    public Model() {
    }

    /**
     * Reads pairs until the empty terminator; each list key adds one decoded entry, so a stream
     * with three device markers yields three devices. Boolean.valueOf gives true only for "true"
     * in any letter case, and false for anything else.
     */
    public Model(ObjectInputStream decoder) throws IOException {
        this();
        if (decoder == null) throw new NullPointerException();
        NameValuePair nvp;
        while (true) {
            nvp = new NameValuePair(decoder);
            if (!nvp.hasData()) break;
            if (nvp.getName().equals(KEY_USERNAME)) _username = nvp.getValue();
            else if (nvp.getName().equals(KEY_PASSWORD)) _password = nvp.getValue();
            else if (nvp.getName().equals(KEY_EMAIL)) _email = nvp.getValue();
            else if (nvp.getName().equals(KEY_NEWSLETTER))
                _newsletter = Boolean.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_DEVICE)) _devices.add(new Device(decoder));
            else if (nvp.getName().equals(KEY_SOCKET)) _sockets.add(new Socket(decoder));
            else if (nvp.getName().equals(KEY_GROUP)) _groups.add(new Group(decoder));
            else if (nvp.getName().equals(KEY_TIMEZONE)) _timezones.add(new TimeZone(decoder));
            else if (nvp.getName().equals(KEY_RATE_DATE)) _rateDate = Long.parseLong(nvp.getValue());
        }
    }

    public void encode(ObjectOutputStream encoder) throws IOException {
        if (encoder == null) throw new NullPointerException();
        new NameValuePair(KEY_USERNAME, _username).encode(encoder);
        new NameValuePair(KEY_PASSWORD, _password).encode(encoder);
        new NameValuePair(KEY_EMAIL, _email).encode(encoder);
        // The Boolean field is unboxed for Boolean.toString, so it must not be null when encoding.
        new NameValuePair(KEY_NEWSLETTER, Boolean.toString(_newsletter)).encode(encoder);

        for (Device device : _devices) {
            new NameValuePair(KEY_DEVICE, null).encode(encoder);
            device.encode(encoder);
        }
        for (Socket socket : _sockets) {
            new NameValuePair(KEY_SOCKET, null).encode(encoder);
            socket.encode(encoder);
        }
        for (Group group : _groups) {
            new NameValuePair(KEY_GROUP, null).encode(encoder);
            group.encode(encoder);
        }
        for (TimeZone timezone : _timezones) {
            new NameValuePair(KEY_TIMEZONE, null).encode(encoder);
            timezone.encode(encoder);
        }

        // Written after the lists; the decoder matches by key, so this position does not matter on
        // read.
        new NameValuePair(KEY_RATE_DATE, Long.toString(_rateDate)).encode(encoder);

        new NameValuePair().encode(encoder);
    }

    public String getUsername() {
        return _username;
    }

    public void setUsername(String username) {
        _username = username;
    }

    public String getPassword() {
        return _password;
    }

    public void setPassword(String password) {
        _password = password;
    }

    public String getEmail() {
        return _email;
    }

    public void setEmail(String email) {
        _email = email;
    }

    public Boolean getNewsletter() {
        return _newsletter;
    }

    public void setNewsletter(Boolean newsletter) {
        _newsletter = newsletter;
    }

    public ArrayList<Device> getAllDevices() {
        return _devices;
    }

    public ArrayList<Socket> getAllSockets() {
        return _sockets;
    }

    public ArrayList<Group> getAllGroups() {
        return _groups;
    }

    public ArrayList<TimeZone> getAllTimeZones() {
        return _timezones;
    }

    public void setRateDate(long datetime) {
        _rateDate = datetime;
    }

    public long getRateDate() {
        return _rateDate;
    }

    /**
     * Returns the first socket whose sub-address equals the argument, or null. Every stored socket
     * needs a non-null sub-address because equals is called on it.
     */
    public Socket getSocketBySubAddress(String socketSubAddress) {
        for (Socket socket : _sockets) {
            if (socket.getSubAddress().equals(socketSubAddress)) {
                return socket;
            }
        }
        return null;
    }

    /**
     * Removes every socket whose device handle matches, and does nothing when none matches.
     */
    public void deleteSocketByDeviceHandle(String deviceHandle) {
        for (int i = _sockets.size() - 1; i >= 0; i--) {
            if (_sockets.get(i).getDeviceHandle().equals(deviceHandle)) {
                _sockets.remove(i);
            }
        }
    }

    /**
     * First group with this sub-address, or null; stored groups need non-null sub-addresses
     * because equals is called on them.
     */
    public Group getGroupBySubAddress(String groupSubAddress) {
        for (Group group : _groups) {
            if (group.getSubAddress().equals(groupSubAddress)) return group;
        }
        return null;
    }

    /**
     * Finds the first group matching by sub-address,
     * removes it after the loop and leaves later duplicates in place.
     */
    public void deleteGroup(String groupSubAddress) {
        int deleteIndex = 0;
        Boolean groupFound = false;

        for (Group group : _groups) {
            if (group.getSubAddress().equals(groupSubAddress)) {
                deleteIndex = _groups.indexOf(group);
                groupFound = true;
                break;
            }
        }
        if (groupFound) {
            _groups.remove(deleteIndex);
        }
    }

}
