/*
 * Callback interface whose one method receives just an error string.
 */
package com.zentaro.megracloud;

public interface RecorderProducerUpdateCompletion {
    public void onProducerUpdateCompletion(String error);
}
