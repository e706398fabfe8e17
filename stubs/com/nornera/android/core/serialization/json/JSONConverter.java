// Stand-in for the missing com.nornera SDK part JSONConverter: a JSON object of strings to a map and back.
package com.nornera.android.core.serialization.json;

import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class JSONConverter
{
    public static HashMap<String, String> toHashMap(JSONObject json) throws JSONException
    {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); )
        {
            String key = keys.next();
            map.put(key, json.getString(key));
        }
        return map;
    }

    public static JSONObject toJSONObject(Map<String, String> map) throws InvalidMappingException
    {
        JSONObject json = new JSONObject();
        try
        {
            for (Map.Entry<String, String> entry : map.entrySet())
            {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Not a JSON object: " + map, e);
        }
        return json;
    }
}
