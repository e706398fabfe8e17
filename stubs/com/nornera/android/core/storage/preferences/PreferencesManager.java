// Stand-in for the missing com.nornera SDK part PreferencesManager (also called StorageManager and StorageFactory there): named SharedPreferences files with chained writes.
package com.nornera.android.core.storage.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public final class PreferencesManager
{
    private final Context context;

    private PreferencesManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static PreferencesManager with(Context context)
    {
        return new PreferencesManager(context);
    }

    public Preferences open(String name)
    {
        return new Preferences(context, name);
    }

    /**
     * Writes are kept until commit().
     */
    public static class Preferences
    {
        private final SharedPreferences prefs;

        private SharedPreferences.Editor editor;

        private Preferences(Context context, String name)
        {
            prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        private SharedPreferences.Editor edit()
        {
            if (editor == null)
            {
                editor = prefs.edit();
            }
            return editor;
        }

        public int getInt(String key, int defaultValue)
        {
            return prefs.getInt(key, defaultValue);
        }

        public Preferences putInt(String key, int value)
        {
            edit().putInt(key, value);
            return this;
        }

        public long getLong(String key, long defaultValue)
        {
            return prefs.getLong(key, defaultValue);
        }

        public Preferences putLong(String key, long value)
        {
            edit().putLong(key, value);
            return this;
        }

        public String getString(String key, String defaultValue)
        {
            return prefs.getString(key, defaultValue);
        }

        public Preferences putString(String key, String value)
        {
            edit().putString(key, value);
            return this;
        }

        public Set<String> getStringSet(String key, Set<String> defaultValue)
        {
            return new HashSet<>(prefs.getStringSet(key, defaultValue));
        }

        public Preferences putStringSet(String key, Set<String> value)
        {
            edit().putStringSet(key, new HashSet<>(value));
            return this;
        }

        public Preferences remove(String key)
        {
            edit().remove(key);
            return this;
        }

        public synchronized boolean commit()
        {
            boolean done = editor == null || editor.commit();
            editor = null;
            return done;
        }

        public boolean clear()
        {
            editor = null;
            return prefs.edit().clear().commit();
        }
    }
}
