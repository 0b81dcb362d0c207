/*
 * Callback interface whose single method takes only an error string.
 */
package com.zentaro.megracloud;

public interface RecorderLogoutCompletion {
    public void onLogoutCompletion(String error);
}
