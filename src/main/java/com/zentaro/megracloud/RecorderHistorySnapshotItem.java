/*
 * Read-only pair of an image url string and a long recorded date, each returned exactly as stored.
 */
package com.zentaro.megracloud;

public class RecorderHistorySnapshotItem {
    private String _imageUrl;
    private long _dateRecorded;

    public RecorderHistorySnapshotItem(String imageUrl, long dateRecorded) {
        _imageUrl = imageUrl;
        _dateRecorded = dateRecorded;
    }

    public String getImageUrl() {
        return _imageUrl;
    }
    public long getDateRecorded() {
        return _dateRecorded;
    }
}
