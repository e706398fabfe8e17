// Stand-in for the missing com.nornera SDK part AdType: the kinds of ad the ad server serves, as its JSON "type" names them.
package com.nornera.android.ads;

import android.content.Context;

import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public enum AdType
{
    CUSTOM("custom"),
    NOTIFICATION("notification");

    private final String value;

    AdType(String value)
    {
        this.value = value;
    }

    public String getValue()
    {
        return value;
    }

    /**
     * The type the ad server is asked for; both kinds are asked for by their own name.
     */
    public AdType getFunctionalAdType(Context context)
    {
        return this;
    }

    public boolean isFullScreen()
    {
        return false;
    }

    public boolean isNotification()
    {
        return this == NOTIFICATION;
    }

    public static AdType fromJSON(JSONObject json) throws JSONException, InvalidMappingException
    {
        String type = json.getString("type");
        for (AdType adType : values())
        {
            if (adType.value.equals(type))
            {
                return adType;
            }
        }
        throw new InvalidMappingException("Unknown ad type: " + type);
    }

    public void parseToJSON(JSONObject json) throws JSONException
    {
        json.put("type", value);
    }
}
