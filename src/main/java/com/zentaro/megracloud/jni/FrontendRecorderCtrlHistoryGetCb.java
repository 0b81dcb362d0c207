/*
 * Callback with three methods, one each for history snapshots, events and stream segments.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlHistoryGetCb
{
    void onCtrlHistoryGetSnapshot(String imageUrl, long timestamp);
    void onCtrlHistoryGetEvent(int eventType, long timestamp);
    void onCtrlHistoryGetStream(String videoUrl, long startTimestamp, long endTimestamp);
}
