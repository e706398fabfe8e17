package com.nornera.android.ads.private_;

import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.location.models.Location;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to write a Location object to json
 */
public class LocationJsonWriter
{
    private final static String TAG = LogTags.getTag(LocationJsonWriter.class);

    private Location location;

    public LocationJsonWriter(Location location)
    {
        this.location = location;
    }

    /**
     * Write the location fields to provided json object
     * @param jsonObject json object to write into
     */
    public void writeToJson(JSONObject jsonObject) throws InvalidMappingException
    {
        // A null location writes nothing.
        if (location != null)
        {
            JSONObject locationJson = location.parseToJSON();
            try
            {
                // Copies top-level keys, overwriting keys with the same name in the target. A
                // JSONException stops the copy silently; keys written before it stay.
                for (Iterator<String> iterator = locationJson.keys(); iterator.hasNext(); )
                {
                    String key = iterator.next();
                    jsonObject.put(key, locationJson.get(key));
                }
            } catch (JSONException e)
            {
            }
        }
    }
}
