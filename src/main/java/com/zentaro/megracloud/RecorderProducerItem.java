/*
 * Read-only record of a handle, a name and two dates that implements Serializable, so instances
 * can be written and read with Java object serialization.
 */
package com.zentaro.megracloud;

import java.io.Serializable;

public class RecorderProducerItem implements Serializable {
    /**
     * Explicit version id; without it Java derives one from the class shape, so a change to the
     * class could stop streams written before the change from being read.
     */
    private static final long serialVersionUID = 1L;

    private String _handle;
    private String _name;
    private long _dateCreated;
    private long _dateLastTransmission;

    public RecorderProducerItem(String handle, String name, long dateCreated, long dateLastTransmission) {
        _handle = handle;
        _name = name;
        _dateCreated = dateCreated;
        _dateLastTransmission = dateLastTransmission;
    }

    public String getHandle() {
        return _handle;
    }
    public String getName() {
        return _name;
    }
    public long getDateCreated() {
        return _dateCreated;
    }
    public long getDateLastTransmission() {
        return _dateLastTransmission;
    }
}
