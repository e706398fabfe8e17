/*
 * Bundles a finished request's builder and response with a duration, and exposes figures taken
 * from them: body sizes, URL and error state. startTime is read when this object is constructed,
 * not when the request was sent. The derived getters return null instead of throwing when the part
 * they need is missing.
 */
package com.nornera.android.core.communication;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.response.Response;

public class RequestOverview
{
    private long startTime = System.currentTimeMillis();
    private RequestBuilder request;
    private Response response;
    private Long duration;

    public RequestOverview(@NonNull RequestBuilder requestBuilder, @NonNull Response response, long duration)
    {
        this.request = requestBuilder;
        this.response = response;
        this.duration = duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public long getStartTime()
    {
        return startTime;
    }

    @Nullable
    public Long getDuration()
    {
        return duration;
    }

    @Nullable
    public Integer getRequestBodySize()
    {
        // Size is the body's byte count, so a 512-byte body gives 512. No request or no body gives
        // null rather than 0.
        if(request != null && request.getBody() != null)
        {
            return request.getBody().length;
        }
        return null;
    }

    @Nullable
    public String getServiceUrl()
    {
        if(request != null)
        {
            return request.getUrl();
        }
        return null;
    }

    @Nullable
    public Integer getResponseBodySize()
    {
        if(response != null && response.getBody() != null)
        {
            return response.getBody().length;
        }
        return null;
    }

    @Nullable
    public Boolean hasError()
    {
        // Three-valued: true when the response carries an error, false when it has none, and null
        // when there is no response at all.
        if(response != null)
        {
            return response.getError() != null;
        }
        return null;
    }

    @Nullable
    public String getErrorMessage()
    {
        if(response != null && response.getError() != null)
        {
            return response.getError().getFormattedMessage();
        }
        return null;
    }
}
