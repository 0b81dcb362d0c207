/*
 * Callback receiving the result string of saving group settings.
 */
package com.zentaro.megracloud;

public interface PowerPlugGroupSettingsSetCompletion {
    void onGroupSettingsSetCompletion(String result);
}
