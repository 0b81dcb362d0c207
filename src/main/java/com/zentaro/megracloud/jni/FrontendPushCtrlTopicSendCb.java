package com.zentaro.megracloud.jni;

public interface FrontendPushCtrlTopicSendCb
{
    /**
     * The count arrives as an int.
     */
    void onCtrlTopicSend(int pCount);
}
