/*
 * Callback interface with a single error-string parameter, nothing more.
 */
package com.zentaro.megracloud;

public interface RecorderProducerDeleteCompletion {
    public void onProducerDeleteCompletion(String error);
}
