package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlSubscriptionSetCb
{
    /**
     * Asks for the subscriptions to set: each goes to CtrlSubscriptionSetOne with pContext.
     */
    void onCtrlSubscriptionSet(long pContext);
}
