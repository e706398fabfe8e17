// Stand-in for the missing com.nornera SDK part ProfileExtender: adds the device's and the saved user's profile to a request.
package com.nornera.android.ads.profile;

import android.content.Context;

import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileExtender
{
    private final Context context;

    ProfileExtender(Context context)
    {
        this.context = context;
    }

    public void populate(JSONObject json) throws JSONException, InvalidMappingException
    {
        DeviceProfileProvider.get(context).writeToJson(json);
        UserProfile profile = UserProfile.getSavedProfile(context);
        if (profile != null && profile.isValid())
        {
            profile.parseToJSON(json);
        }
    }
}
