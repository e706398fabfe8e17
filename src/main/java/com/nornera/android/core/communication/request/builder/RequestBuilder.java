/*
 * Mutable request description read by BaseRequest and HttpRequest during perform, which take the
 * URL, method, headers, body and cache config from it. They call resolveUrl first so that getUrl
 * reflects any added params. Most setters return the builder for chaining; addHeader,
 * setCacheConfig and setBaseUrl do not.
 */
package com.nornera.android.core.communication.request.builder;

import android.content.Context;

import com.nornera.android.core.communication.util.CacheConfig;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.communication.util.UrlBuilder;
import com.nornera.android.core.util.Preconditions;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the method, base url, headers, body and cache config. Query params are merged into the
 * url only by resolveUrl.
 */
public class RequestBuilder
{

    private String baseUrl;
    private boolean jsonBody;
    private byte[] body;
    /**
     * Null until resolveUrl runs with params; after that it takes precedence over baseUrl in
     * getUrl.
     */
    private String resolvedUrl;
    private String method;
    private HashMap<String, String> headers;
    private CacheConfig cacheConfig;
    private Context context;
    /**
     * Null until the first addParam, which lets resolveUrl skip rebuilding the URL.
     */
    private HashMap<String, Object> params;

    /**
     * Context must be non-null. The method is the request's method name and the cache config starts
     * as the default.
     */
    public RequestBuilder(Context context, HttpRequest request)
    {
        Preconditions.checkNotNull(context, "Context");
        this.context = context;
        this.headers = new HashMap<>();
        this.cacheConfig = CacheConfig.getDefault();
        this.setBaseUrl(request.getUrl());
        this.method = request.getMethodName();
    }

    public RequestBuilder(Context context, String url)
    {
        // A builder made from a URL alone is a GET request.
        this(context, new HttpRequest(HttpRequest.METHOD_GET, url));
    }

    public String getUrl()
    {
        return (resolvedUrl == null ? baseUrl : resolvedUrl);
    }

    public String getMethod()
    {
        return method;
    }

    public void resolveUrl() throws UnsupportedEncodingException, JSONException
    {
        if (params != null)
        {
            // Rebuilt from baseUrl each time, so repeated calls, one per perform, do not append
            // the params twice.
            this.resolvedUrl = UrlBuilder.withQuery(baseUrl, params);
        }
    }

    public HashMap<String, String> getHeaders()
    {
        return headers;
    }

    public void addHeader(String key, String value)
    {
        // Recreates the map if setHeaders was given null.
        if (headers == null)
        {
            headers = new HashMap<>();
        }

        headers.put(key, value);
    }

    public RequestBuilder setHeaders(HashMap<String, String> headers)
    {
        // The map is kept, not copied, so later addHeader calls write into the caller's instance.
        this.headers = headers;
        return this;
    }

    public Context getContext()
    {
        return context;
    }

    public RequestBuilder setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public RequestBuilder addParam(String key, String value)
    {
        if (params == null)
        {
            params = new HashMap<>();
        }

        params.put(key, value);
        return this;
    }

    public byte[] getBody()
    {
        return body;
    }

    public CacheConfig getCacheConfig()
    {
        return cacheConfig;
    }

    public boolean isDefaultCache()
    {
        // DEFAULT is the only type that lets HttpRequest read from the cache; a null config
        // disables both reading and writing.
        return cacheConfig != null && cacheConfig.getType() == CacheConfig.Type.DEFAULT;
    }

    public boolean usesCache()
    {
        // Any non-null config other than DISABLED allows successful responses to be written to the
        // cache.
        return cacheConfig != null && cacheConfig.getType() != CacheConfig.Type.DISABLED;
    }

    public void setCacheConfig(CacheConfig cacheConfig)
    {
        this.cacheConfig = cacheConfig;
    }

    public boolean isJsonBody()
    {
        return this.jsonBody;
    }

    public RequestBuilder setJsonBody(JSONObject body) throws UnsupportedEncodingException
    {
        this.body = (body != null ? body.toString().getBytes("UTF-8") : null);
        this.jsonBody = true;
        return this;
    }

    public RequestBuilder setStringBody(String body) throws UnsupportedEncodingException
    {
        this.body = (body != null ? body.getBytes("UTF-8") : null);
        // String bodies are flagged like JSON, so logRequest prints their content too.
        this.jsonBody = true;
        return this;
    }

    public RequestBuilder setBody(byte[] body)
    {
        this.body = body;
        // Raw bytes are not flagged, so only their size is logged.
        this.jsonBody = false;
        return this;
    }

    public String getBodyAsString() throws UnsupportedEncodingException
    {
        // Decodes the body as UTF-8; the body must be set, which logRequest checks before calling.
        return new String(body, "UTF-8");
    }

    public void setBaseUrl(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }
}
