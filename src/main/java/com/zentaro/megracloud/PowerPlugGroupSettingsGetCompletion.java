package com.zentaro.megracloud;

/**
 * Returns the group time zone and profile picture.
 */
public interface PowerPlugGroupSettingsGetCompletion {
    void onGroupSettingsGetCompletion(String result, String timeZone, String profilePicture);
}
