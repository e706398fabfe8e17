package cloud.zentetro.common.storage;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cloud.zentetro.common.app.CommonApplication;

/**
 * Flags kept in the application's default shared preferences, for code without a context.
 */
public class SharedPrefUtils {

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(CommonApplication.getInstance());
    }

    /**
     * A flag never stored reads as false.
     */
    public static boolean getBoolean(String key) {
        return preferences().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
