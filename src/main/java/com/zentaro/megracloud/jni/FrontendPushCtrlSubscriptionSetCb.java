package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlSubscriptionSetCb
{
    /**
     * The count arrives as a long.
     */
    void onCtrlSubscriptionSet(long  pCount);
}
