/*
 * Read-only record of nine values set once in the constructor and returned unchanged by matching
 * getters; nothing is validated or converted, so strings may be null and numbers may hold any
 * value.
 */
package com.zentaro.megracloud;

public class RecorderCompilationItem {
    private String _job;
    private String _name;
    private int _utcOffset;
    private int _mode;
    private int _state;
    private String _archiveUrl;
    /**
     * The created, start and end dates are plain longs; the class enforces no ordering between
     * start and end.
     */
    private long _dateCreated;
    private long _dateStart;
    private long _dateEnd;

    public RecorderCompilationItem(String job, String name, int utcOffset, int mode, int state, String archiveUrl, long dateCreated, long dateStart, long dateEnd) {
        _job = job;
        _name = name;
        _utcOffset = utcOffset;
        _mode = mode;
        _state = state;
        _archiveUrl = archiveUrl;
        _dateCreated = dateCreated;
        _dateStart = dateStart;
        _dateEnd = dateEnd;
    }

    public String getJob() {
        return _job;
    }
    public String getName() {
        return _name;
    }
    public int getUtcOffset() {
        return _utcOffset;
    }
    public int getMode() {
        return _mode;
    }
    public int getState() {
        return _state;
    }
    public String getArchiveUrl() {
        return _archiveUrl;
    }
    public long getDateCreated() {
        return _dateCreated;
    }
    public long getDateStart() {
        return _dateStart;
    }
    public long getDateEnd() {
        return _dateEnd;
    }
}
