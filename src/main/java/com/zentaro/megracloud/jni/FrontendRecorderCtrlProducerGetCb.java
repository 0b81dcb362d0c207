package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlProducerGetCb
{
    /**
     * Called with a producer's identifier, name, creation date and date of last transmission.
     */
    void onCtrlProducerGet(String producerId, String name, long dateCreated, long dateLastTransmission);
}
