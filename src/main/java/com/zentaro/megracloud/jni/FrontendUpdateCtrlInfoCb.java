package com.zentaro.megracloud.jni;

public interface FrontendUpdateCtrlInfoCb
{
    /**
     * Receives the latest version's code, name and size, whether an update is available, its URL
     * and its checksum.
     */
    void onCtrlInfo(int latestVersionCode, String latestVersionName, boolean updateAvailable, long latestSize, String url, String checksum);
}
