package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlSubscriptionGetCb
{
    /**
     * Delivers the topic together with a key string.
     */
    void onCtrlSubscriptionGet(String pTopic, String pApiKey);
}
