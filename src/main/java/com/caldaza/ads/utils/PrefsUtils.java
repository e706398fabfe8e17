/*
 * Reads and writes simple values in the app's private SharedPreferences file. getPrefs returns
 * null for a null context, and every getter and setter catches the resulting exception, so a null
 * context gives back a default instead of failing. Writes use commit, which stores the change
 * synchronously and reports whether it succeeded.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value lives in one private preferences file, "ads_caldaza", shared by all keys here.
 */
public final class PrefsUtils {
    private static final String PREFS_NAME = "ads_caldaza";


    public static SharedPreferences getPrefs(Context context) {
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return null;
    }

    public static String getString(Context context, String key) {
        try {
            // A missing key yields an empty string.
            return getPrefs(context).getString(key, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Returns commit's result, so false means the write did not reach disk; a null context also
     * gives false.
     */
    public static boolean putString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(key, value);
            return editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean putInt(Context context, String key, int value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putInt(key, value);
            return editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean(key, value);
            return editor.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A missing key yields defaultValue, but a failure such as a null context or a value stored
     * under another type yields 0, not defaultValue.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        try {
            return getPrefs(context).getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * As with getInt, a failure yields false regardless of defaultValue.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        try {
            return getPrefs(context).getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
