/*
 * Callback interface with one method that takes an error string.
 */
package com.zentaro.megracloud;

public interface RecorderLoginCompletion {
    public void onLoginCompletion(String error);
}
