package com.nornera.android.core.communication.response;

import android.util.Log;

import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.util.Preconditions;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * A response that also carries the HTTP headers received with it.
 */
public class ResponseWithHeaders extends Response
{
    private static final String TAG = LogTags.getTag(ResponseWithHeaders.class);

    private Map<String, List<String>> headers;

    /**
     * Create a Response object with a valid content.
     *
     * @param body The response body
     * @throws IllegalStateException
     * @throws IOException
     */
    public ResponseWithHeaders(byte[] body) throws IllegalStateException, IOException
    {
        super(body);
    }

    /**
     * Creates a Response object with an error.
     *
     * @param e the error to be added.
     */
    public ResponseWithHeaders(NorneRaException e)
    {
        super(e);
    }

    /**
     * Get the response headers.
     *
     * @return The headers, mapped from name to values.
     */
    public Map<String, List<String>> getHeaders()
    {
        // Null until setHeaders is called.
        return headers;
    }


    public void setHeaders(Map<String, List<String>> headers)
    {
        this.headers = headers;
    }

    /**
     * Logs the headers first, then the error or body through the base class.
     */
    @Override
    public void logResponse()
    {
        // Skips the header line when there are no headers.
        if (!Preconditions.isEmpty(getHeaders()))
        {
            Log.d(TAG, "Response headers: " + getHeaders());
        }
        super.logResponse();
    }
}
