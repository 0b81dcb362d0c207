package com.zentaro.powerplug.common.utils;

import com.zentaro.powerplug.common.ApplicationEx;

/**
 * Resolves the app's texts: the branded text of a string resource.
 */
public class Branding {

    /**
     * Returns the text of the string resource; an id of 0 (a name that has no resource) gives "".
     */
    public static String getString(int resId) {
        if (resId == 0)
            return "";

        return ApplicationEx.getApplication().getString(resId);
    }
}
