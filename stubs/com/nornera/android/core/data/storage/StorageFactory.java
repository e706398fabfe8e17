// Stand-in for the missing com.nornera SDK part StorageFactory: the SDK's named stores, kept as PreferencesManager files.
package com.nornera.android.core.data.storage;

import android.content.Context;

import com.nornera.android.core.storage.preferences.PreferencesManager;

public final class StorageFactory
{
    private final Context context;

    private StorageFactory(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static StorageFactory getInstance(Context context)
    {
        return new StorageFactory(context);
    }

    public Builder withName(String name)
    {
        return new Builder(context, name);
    }

    public static class Builder extends PreferencesManager.Preferences
    {
        Builder(Context context, String name)
        {
            super(context, name);
        }
    }
}
