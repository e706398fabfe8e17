/*
 * Turns a raw response body into a typed value; JSON_PARSER is the shared parser that reads the
 * bytes as a JSONObject through JsonUtils.
 */
package com.nornera.android.core.communication;

import com.nornera.android.core.util.JsonUtils;

import org.json.JSONObject;

public interface ResponseParser<T>
{

    T parse(byte[] responseBody) throws Exception;

    ResponseParser<JSONObject> JSON_PARSER = new ResponseParser<JSONObject>()
    {

        @Override
        public JSONObject parse(byte[] responseBody) throws Exception
        {
            return JsonUtils.parseObject(responseBody);
        }

    };

}
