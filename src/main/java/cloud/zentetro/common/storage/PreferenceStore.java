/*
 * Keeps one process-wide preferences file, opened by the first getInstance call, and reads and
 * writes string values in it; later calls ignore their context and return the same store.
 */
package cloud.zentetro.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The shared modules' key-value store, kept in shared preferences.
 */
public class PreferenceStore {
    private static final String PREFERENCES = "zentetro_preferences";

    private static PreferenceStore instance;

    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        // The application context keeps the long-lived singleton from holding on to the caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, and getString sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
