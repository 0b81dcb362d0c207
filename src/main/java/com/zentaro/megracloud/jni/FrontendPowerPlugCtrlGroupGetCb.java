package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlGroupGetCb
{
    /**
     * The counts of the group's sockets by requested and by status power, and the consumption,
     * arrive as raw ints.
     */
    void onCtrlGroupGet(String pGroupId, String pGroupName, int pRequestedPowerOn,
                        int pRequestedPowerOff, int pStatusPowerOn, int pStatusPowerOff, int pStatusConsumption);
}
