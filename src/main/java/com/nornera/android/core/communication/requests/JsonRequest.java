package com.nornera.android.core.communication.requests;

import com.nornera.android.core.communication.ResponseParser;
import com.nornera.android.core.exception.ErrorParser;

import org.json.JSONObject;

/**
 * Represents a base request which the result will be JSONObject
 */
public abstract class JsonRequest extends TypedRequest<JSONObject>
{
    /**
     * Protected, so only subclasses construct it; they still have to implement build().
     */
    protected JsonRequest(ErrorParser errorHandler)
    {
        super(errorHandler);
    }

    /**
     * Convert the response body to JSONObject
     * @param response The HTTP response body to be converted.
     * @return The JSONObject representation for the HTTP response body
     */
    @Override
    public JSONObject convert(byte[] response) throws Exception
    {
        // Uses the same parser as AuthenticatedRequest; parse failures propagate to the caller as
        // exceptions.
        return ResponseParser.JSON_PARSER.parse(response);
    }
}
