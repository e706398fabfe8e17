/*
 * Request builder that, from either a request object or a plain URL, swaps the empty header map
 * for HttpHeaders.jsonHeaders(), so every request starts with those headers.
 */
package com.nornera.android.core.communication.request.builder;

import android.content.Context;

import com.nornera.android.core.communication.util.HttpHeaders;
import com.nornera.android.core.communication.util.HttpRequest;

public class DefaultRequestBuilder extends RequestBuilder
{

    public DefaultRequestBuilder(Context context, HttpRequest request)
    {
        super(context, request);
        setHeaders(HttpHeaders.jsonHeaders());
    }

    public DefaultRequestBuilder(Context context, String url)
    {
        super(context, url);
        setHeaders(HttpHeaders.jsonHeaders());
    }

}
