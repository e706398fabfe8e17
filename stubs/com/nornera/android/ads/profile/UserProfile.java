// Stand-in for the missing com.nornera SDK part UserProfile: the user's targeting profile the SDK keeps in its preferences (JSON under "user_profile").
package com.nornera.android.ads.profile;

import android.content.Context;

import com.nornera.android.core.storage.preferences.PreferencesManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class UserProfile
{
    private final JSONObject fields;

    private UserProfile(JSONObject fields)
    {
        this.fields = fields;
    }

    /**
     * The saved profile, or null when none is saved or it can't be read.
     */
    public static UserProfile getSavedProfile(Context context)
    {
        String saved = PreferencesManager.with(context).open("com.nornera.android.ads.profile").getString("user_profile", null);
        try
        {
            return saved == null ? null : new UserProfile(new JSONObject(saved));
        }
        catch (JSONException e)
        {
            return null;
        }
    }

    public boolean isValid()
    {
        return fields.length() > 0;
    }

    public void parseToJSON(JSONObject json) throws JSONException
    {
        for (Iterator<String> keys = fields.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            json.put(key, fields.get(key));
        }
    }

    @Override
    public String toString()
    {
        return fields.toString();
    }
}
