package com.zentaro.megracloud;

/**
 * Returns the group name and description.
 */
public interface PowerPlugGroupSettingsGetCompletion {
    void onGroupSettingsGetCompletion(String result, String groupName, String groupDescription);
}
