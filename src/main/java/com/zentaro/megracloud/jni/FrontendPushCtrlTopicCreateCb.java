package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlTopicCreateCb
{
    /**
     * Delivers the new topic guid together with its authenticators for sending and subscribing.
     */
    void onCtrlTopicCreate(String pTopicGuid, String pTopicAuthenticatorSending, String pTopicAuthenticatorSubscription);
}
