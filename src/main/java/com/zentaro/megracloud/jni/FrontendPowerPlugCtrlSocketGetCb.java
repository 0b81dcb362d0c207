package com.zentaro.megracloud.jni;

public interface FrontendPowerPlugCtrlSocketGetCb
{
    /**
     * Called once per socket.
     */
    void onCtrlSocketGet(String pSocketId, String pName, String pImei, boolean pButtonStatus, boolean pErl, int pScheduleCount);
}
