// Stand-in for the missing com.nornera SDK part StorageManager: the SDK's named stores, kept as PreferencesManager files.
package com.nornera.android.core.data.local;

import android.content.Context;

import com.nornera.android.core.storage.preferences.PreferencesManager;

public final class StorageManager
{
    private final Context context;

    private StorageManager(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static StorageManager getInstance(Context context)
    {
        return new StorageManager(context);
    }

    public Storage getStorage(String name)
    {
        return new Storage(context, name);
    }

    public static class Storage extends PreferencesManager.Preferences
    {
        Storage(Context context, String name)
        {
            super(context, name);
        }
    }
}
