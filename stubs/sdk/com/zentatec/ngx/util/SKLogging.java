package com.zentatec.ngx.util;

import android.util.Log;

/**
 * Stand-in for the map SDK's logger (the SDK can't be had): writes to the Android log, level 0 as
 * information, any other as a warning.
 */
public final class SKLogging {

    private SKLogging() {
    }

    public static void writeLog(final String tag, final String message, final int level) {
        if (level == 0) {
            Log.i(tag, message);
        } else {
            Log.w(tag, message);
        }
    }
}
