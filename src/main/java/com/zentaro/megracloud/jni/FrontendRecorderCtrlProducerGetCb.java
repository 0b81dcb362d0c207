package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlProducerGetCb
{
    /**
     * Called with a producer's identifier, secret and its start and end values.
     */
    void onCtrlProducerGet(String producerId, String secret, long start, long end);
}
