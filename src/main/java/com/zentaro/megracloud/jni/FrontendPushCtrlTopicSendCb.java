package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlTopicSendCb
{
    /**
     * The count arrives as an int, unlike the other count callbacks.
     */
    void onCtrlTopicSend(int pCount);
}
