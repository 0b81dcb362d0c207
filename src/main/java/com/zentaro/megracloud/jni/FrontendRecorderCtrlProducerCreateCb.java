/*
 * Callback that receives a new producer's identifier together with its secret.
 */
package com.zentaro.megracloud.jni;

public interface FrontendRecorderCtrlProducerCreateCb
{
    void onCtrlProducerCreate(String producerId, String secret);
}
