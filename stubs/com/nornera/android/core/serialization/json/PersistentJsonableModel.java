// Stand-in for the missing com.nornera SDK part PersistentJsonableModel: a JsonableModel saved as JSON in the preferences under a key, with its version.
package com.nornera.android.core.serialization.json;

import android.content.Context;

import com.nornera.android.core.storage.preferences.PreferencesManager;

import org.json.JSONObject;

public abstract class PersistentJsonableModel extends JsonableModel
{
    private final int version;

    /**
     * The key of the last save or restore, which clear() removes.
     */
    private String key;

    /**
     * Whether a copy saved by another version is still read (after onUpgrade or onDowngrade) rather
     * than dropped.
     */
    private final boolean keepOtherVersions;

    protected PersistentJsonableModel(int version)
    {
        this(version, true);
    }

    protected PersistentJsonableModel(int version, boolean keepOtherVersions)
    {
        this.version = version;
        this.keepOtherVersions = keepOtherVersions;
    }

    public abstract String getUniqueName();

    protected abstract void onUpgrade(int from, String version);

    protected abstract void onDowngrade(int from, String version);

    private PreferencesManager.Preferences preferences(Context context)
    {
        return PreferencesManager.with(context).open(getUniqueName());
    }

    protected boolean save(Context context)
    {
        return save(context, getUniqueName());
    }

    protected synchronized boolean save(Context context, String key)
    {
        this.key = key;
        try
        {
            return preferences(context).putString(key, parseToJSON().toString())
                    .putInt(key + "_version", version).commit();
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    protected boolean restore(Context context)
    {
        return restore(context, getUniqueName());
    }

    protected synchronized boolean restore(Context context, String key)
    {
        this.key = key;
        PreferencesManager.Preferences preferences = preferences(context);
        String json = preferences.getString(key, null);
        if (json == null)
        {
            return false;
        }
        int stored = preferences.getInt(key + "_version", version);
        if (stored != version && !keepOtherVersions)
        {
            return false;
        }
        if (stored < version)
        {
            onUpgrade(stored, json);
        }
        else if (stored > version)
        {
            onDowngrade(stored, json);
        }
        try
        {
            parseFromJSON(new JSONObject(json));
            return true;
        }
        catch (Throwable e)
        {
            return false;
        }
    }

    protected synchronized boolean clear(Context context)
    {
        String name = key != null ? key : getUniqueName();
        return preferences(context).remove(name).remove(name + "_version").commit();
    }
}
