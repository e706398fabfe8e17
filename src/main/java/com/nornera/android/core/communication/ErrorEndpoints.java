package com.nornera.android.core.communication;

import com.nornera.android.core.communication.util.HttpRequest;

public final class ErrorEndpoints
{

    private ErrorEndpoints()
    {
    }

    /**
     * Builds a new HttpRequest on every call, so callers never share one instance.
     */
    public static HttpRequest getErrorEndpoint()
    {
        // The system property nornera.base_url points the requests at another server (the tests' stand-in).
        return new HttpRequest(HttpRequest.METHOD_POST, System.getProperty("nornera.base_url", "https://sdk-errors.example") + "/v1");
    }

}
