package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlGroupGetCb
{
    /**
     * The codes arrive as raw ints. The schedule count can be used to size storage.
     */
    void onCtrlGroupGet(String pGroupId, String pGroupName, int pControlStatus,
                        int pControlStatusPlugged, int pGroupScheduleCount, int pProtocol, int pErrorNo);
}
