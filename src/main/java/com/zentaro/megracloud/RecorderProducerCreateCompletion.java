/*
 * Callback receiving an error string, a handle string and a password string.
 */
package com.zentaro.megracloud;

public interface RecorderProducerCreateCompletion {
    public void onProducerCreateCompletion(String error, String handle, String password);
}
