package com.zentaro.megracloud.jni;

/**
 * One method per history entry kind, so an implementer must handle snapshots, events and streams.
 */
public interface FrontendRecorderCtrlHistoryGetCb
{
    void onCtrlHistoryGetSnapshot(String blobId, long timestamp);
    void onCtrlHistoryGetEvent(int eventType, long timestamp);
    void onCtrlHistoryGetStream(String streamId, long startTimestamp, long endTimestamp);
}
