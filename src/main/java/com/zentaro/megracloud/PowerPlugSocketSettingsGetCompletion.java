package com.zentaro.megracloud;

/**
 * Returns the socket name and description.
 */
public interface PowerPlugSocketSettingsGetCompletion {
    void onSocketSettingsGet(String result, String socketName, String socketDescription);
}
