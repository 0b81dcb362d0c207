/*
 * Callback receiving an error string plus three separate lists: stream, snapshot and event items.
 */
package com.zentaro.megracloud;

import java.util.ArrayList;

public interface RecorderHistoryGetCompletion {
    public void onHistoryGetCompletion(String error, ArrayList<RecorderHistoryStreamItem> streams, ArrayList<RecorderHistorySnapshotItem> snapshots, ArrayList<RecorderHistoryEventItem> events);
}
