package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlSubscriptionGetCb
{
    /**
     * Delivers the topic guid together with its authenticator.
     */
    void onCtrlSubscriptionGet(String pTopicGuid, String pTopicAuthenticator);
}
