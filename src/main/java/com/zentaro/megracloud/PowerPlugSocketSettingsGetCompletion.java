package com.zentaro.megracloud;

/**
 * Returns the socket time zone and profile picture.
 */
public interface PowerPlugSocketSettingsGetCompletion {
    void onSocketSettingsGet(String result, String timeZone, String profilePicture);
}
