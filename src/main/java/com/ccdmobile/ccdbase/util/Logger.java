/*
 * Static helpers that pass a tag and message straight to the Android log at info, debug or error
 * level.
 */
package com.ccdmobile.ccdbase.util;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
