/*
 * Read-only record of a video url with start and end dates; the constructor stores them as given,
 * without checking that start comes before end.
 */
package com.zentaro.megracloud;

public class RecorderHistoryStreamItem {
    private String _videoUrl;
    private long _dateStart;
    private long _dateEnd;

    public RecorderHistoryStreamItem(String videoUrl, long dateStart, long dateEnd) {
        _videoUrl = videoUrl;
        _dateStart = dateStart;
        _dateEnd = dateEnd;
    }

    public String getVideoUrl() {
        return _videoUrl;
    }
    public long getDateStart() {
        return _dateStart;
    }
    public long getDateEnd() {
        return _dateEnd;
    }
}
