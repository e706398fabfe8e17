// Stand-in for the missing com.nornera SDK part JsonUtils: a response body as a JSON object.
package com.nornera.android.core.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class JsonUtils
{
    private JsonUtils()
    {
    }

    public static JSONObject parseObject(byte[] body) throws JSONException
    {
        return new JSONObject(new String(body, StandardCharsets.UTF_8));
    }
}
