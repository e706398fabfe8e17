// Stand-in for the missing com.nornera SDK part Jsonable: a model read from and written to JSON by hand.
package com.nornera.android.core.serialization.json;

import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONObject;

public interface Jsonable
{
    void parseFromJSON(JSONObject json) throws InvalidMappingException;

    JSONObject parseToJSON();
}
