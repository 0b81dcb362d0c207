package com.zentaro.powerplug.common.skmaps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application's map preferences, kept in the app's private shared preferences.
 */
public class ApplicationPreferences {

    private static final String PREFS_NAME = "applicationPreferences";

    private SharedPreferences _prefs;

    public ApplicationPreferences(Context context) {
        _prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
