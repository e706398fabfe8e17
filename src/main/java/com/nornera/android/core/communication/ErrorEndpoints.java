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
        return new HttpRequest(1, "https://sdk-errors.example/v1");
    }

}
