package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlContractGetCb
{
    /**
     * Called with one contract's fields; type maps onto the contract type constants.
     */
    void onCtrlContractGet(String contractId, String name, int type, int state, long size, long start, long end, String producerId);
}
