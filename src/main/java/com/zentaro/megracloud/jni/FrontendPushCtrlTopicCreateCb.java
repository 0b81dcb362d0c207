package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlTopicCreateCb
{
    /**
     * Delivers the new topic together with its credentials.
     */
    void onCtrlTopicCreate(String pTopic, String pUsername, String pPassword);
}
