/*
 * Represents a named group addressed by a sub-address. It holds requested and status power on/off
 * counters, a consumption figure, one settings object, a list of schedules and a list of
 * assignments. Plain fields travel as string pairs. Each nested object travels as a marker pair
 * followed directly by that object's own pairs and its empty terminator. Settings are written
 * once, and schedules and assignments once per list entry. Model holds Groups and finds or deletes
 * them by sub-address.
 */
package com.zentaro.powerplug.common.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class Group {

    private String _subaddress = null;
    private String _name = null;
    /**
     * Starts as an empty settings object so encode can always write it; decoding replaces it when
     * the settings marker appears.
     */
    private GroupSettings _groupSettings = new GroupSettings();
    private ArrayList<GroupSchedule> _groupSchedules = new ArrayList<GroupSchedule>();
    private ArrayList<Assignment> _assignments = new ArrayList<Assignment>();
    private int _requestedPowerOn;
    private int _requestedPowerOff;
    private int _statusPowerOn;
    private int _statusPowerOff;
    private int _statusConsumption;

    private static final String KEY_SUBADDRESS = "subaddress";
    private static final String KEY_NAME = "name";
    private static final String KEY_REQUESTEDPOWERON = "requestedPowerOn";
    private static final String KEY_REQUESTEDPOWEROFF = "requestedPowerOff";
    private static final String KEY_STATUSPOWERON = "statusPowerOn";
    private static final String KEY_STATUSPOWEROFF = "statusPowerOff";
    private static final String KEY_STATUSCONSUMPTION = "statusConsumption";
    private static final String KEY_groupSettings = "groupsettings";
    private static final String KEY_GROUPSCHEDULE = "groupschedule";
    private static final String KEY_ASSIGNMENT = "assignment";

    public Group() {
    }

    /**
     * Reads pairs until the empty terminator. Scalar keys can come in any order, unknown ones are
     * skipped, and counters absent from the stream stay 0. Each schedule or assignment marker
     * appends one entry decoded from the pairs that follow. A repeated settings marker leaves only
     * the last decoded settings object.
     */
    public Group(ObjectInputStream decoder) throws IOException {
        this();
        if (decoder == null) throw new NullPointerException();
        NameValuePair nvp;
        while (true) {
            nvp = new NameValuePair(decoder);
            if (!nvp.hasData()) break;
            if (nvp.getName().equals(KEY_SUBADDRESS)) _subaddress = nvp.getValue();
            else if (nvp.getName().equals(KEY_NAME)) _name = nvp.getValue();
            else if (nvp.getName().equals(KEY_REQUESTEDPOWERON))
                _requestedPowerOn = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_REQUESTEDPOWEROFF))
                _requestedPowerOff = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_STATUSPOWERON))
                _statusPowerOn = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_STATUSPOWEROFF))
                _statusPowerOff = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_STATUSCONSUMPTION))
                _statusConsumption = Integer.valueOf(nvp.getValue());
            else if (nvp.getName().equals(KEY_groupSettings))
                _groupSettings = new GroupSettings(decoder);
            else if (nvp.getName().equals(KEY_GROUPSCHEDULE))
                _groupSchedules.add(new GroupSchedule(decoder));
            else if (nvp.getName().equals(KEY_ASSIGNMENT))
                _assignments.add(new Assignment(decoder));
        }
    }

    public void encode(ObjectOutputStream encoder) throws IOException {
        if (encoder == null) throw new NullPointerException();
        // Name is written before the sub-address; the decoder accepts this because it matches
        // pairs by key, not by position.
        new NameValuePair(KEY_NAME, _name).encode(encoder);
        new NameValuePair(KEY_SUBADDRESS, _subaddress).encode(encoder);
        new NameValuePair(KEY_REQUESTEDPOWERON, Integer.toString(_requestedPowerOn)).encode(encoder);
        new NameValuePair(KEY_REQUESTEDPOWEROFF, Integer.toString(_requestedPowerOff)).encode(encoder);
        new NameValuePair(KEY_STATUSPOWERON, Integer.toString(_statusPowerOn)).encode(encoder);
        new NameValuePair(KEY_STATUSPOWEROFF, Integer.toString(_statusPowerOff)).encode(encoder);
        new NameValuePair(KEY_STATUSCONSUMPTION, Integer.toString(_statusConsumption)).encode(encoder);
        // The settings marker carries no value. The nested settings pairs and their terminator
        // follow immediately, which is what the decoder expects after reading this key.
        new NameValuePair(KEY_groupSettings, null).encode(encoder);
        _groupSettings.encode(encoder);
        for (GroupSchedule groupschedule : _groupSchedules) {
            new NameValuePair(KEY_GROUPSCHEDULE, null).encode(encoder);
            groupschedule.encode(encoder);
        }
        for (Assignment assignment : _assignments) {
            new NameValuePair(KEY_ASSIGNMENT, null).encode(encoder);
            assignment.encode(encoder);
        }
        // Closes the group record; without it the decoder would keep reading the following pairs
        // as part of this group.
        new NameValuePair().encode(encoder);
    }

    public String getSubAddress() {
        return _subaddress;
    }

    public void setSubAddress(String subAddress) {
        _subaddress = subAddress;
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public int getRequestedPowerOn() {
        return _requestedPowerOn;
    }

    public void setRequestedPowerOn(int requestedPowerOn) {
        _requestedPowerOn = requestedPowerOn;
    }

    public int getRequestedPowerOff() {
        return _requestedPowerOff;
    }

    public void setRequestedPowerOff(int requestedPowerOff) {
        _requestedPowerOff = requestedPowerOff;
    }

    public int getStatusPowerOn() {
        return _statusPowerOn;
    }

    public void setStatusPowerOn(int statusPowerOn) {
        _statusPowerOn = statusPowerOn;
    }

    public int getStatusPowerOff() {
        return _statusPowerOff;
    }

    public void setStatusPowerOff(int statusPowerOff) {
        _statusPowerOff = statusPowerOff;
    }

    public int getStatusConsumption() {
        return _statusConsumption;
    }

    public void setStatusConsumption(int statusConsumption) {
        _statusConsumption = statusConsumption;
    }

    public GroupSettings getGroupSettings() {
        return _groupSettings;
    }

    /**
     * Returns the live list, so changes made through it show up in the next encode.
     */
    public ArrayList<GroupSchedule> getAllGroupSchedules() {
        return _groupSchedules;
    }

    /**
     * Linear search that returns the first schedule with this id, or null when none matches. Ids
     * are not checked for uniqueness, so a later schedule with a duplicate id is never returned.
     */
    public GroupSchedule getGroupSchedule(int groupScheduleID) {
        for (GroupSchedule groupSchedule : _groupSchedules) {
            if (groupSchedule.getId() == groupScheduleID) return groupSchedule;
        }
        return null;
    }

    public ArrayList<Assignment> getAllAssignments() {
        return _assignments;
    }
}
