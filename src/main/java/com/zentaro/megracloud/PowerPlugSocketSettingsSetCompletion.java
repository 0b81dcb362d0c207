/*
 * Callback receiving the result string of saving socket settings.
 */
package com.zentaro.megracloud;

public interface PowerPlugSocketSettingsSetCompletion {
    void onSocketSettingsSetCompletion(String result);
}
