/*
 * Read-only pair of an int type and a long recorded date, returned unchanged by its two getters.
 */
package com.zentaro.megracloud;

public class RecorderHistoryEventItem {
    private int _type;
    private long _dateRecorded;

    public RecorderHistoryEventItem(int type, long dateRecorded) {
        _type = type;
        _dateRecorded = dateRecorded;
    }

    public int getType() {
        return _type;
    }
    public long getDateRecorded() {
        return _dateRecorded;
    }
}
