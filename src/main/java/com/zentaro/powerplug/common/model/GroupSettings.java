/*
 * Stores a group's profile-picture string and time-zone string and moves them through the pair
 * stream as two pairs plus an empty terminator. Group always owns one instance, writes it after a
 * "groupsettings" marker and replaces it with a decoded one on read.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class GroupSettings {

    private String _profilePicture = null;
    private String _timezone = null;

    private static final String KEY_profilePicture = "profilepicture";
    private static final String KEY_TIMEZONE = "timezone";

    public GroupSettings() {
    }

    /**
     * Keys may come in either order, unknown ones are skipped, and a missing key leaves its field
     * null.
     */
    public GroupSettings(ObjectInputStream decoder) throws IOException {
        this();
        if (decoder == null) throw new NullPointerException();
        NameValuePair nvp;
        while (true) {
            nvp = new NameValuePair(decoder);
            if (!nvp.hasData()) break;
            if (nvp.getName().equals(KEY_profilePicture))
                _profilePicture = nvp.getValue();
            else if (nvp.getName().equals(KEY_TIMEZONE)) _timezone = nvp.getValue();
        }
    }

    /**
     * Null fields are written as empty strings, so after a round trip a null field reads back as
     * "".
     */
    public void encode(ObjectOutputStream encoder) throws IOException {
        if (encoder == null) throw new NullPointerException();
        new NameValuePair(KEY_profilePicture, _profilePicture).encode(encoder);
        new NameValuePair(KEY_TIMEZONE, _timezone).encode(encoder);
        new NameValuePair().encode(encoder);
    }

    public String getProfilePicture() {
        return _profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        _profilePicture = profilePicture;
    }

    public String getTimeZone() {
        return _timezone;
    }

    public void setTimeZone(String timezone) {
        _timezone = timezone;
    }
}
