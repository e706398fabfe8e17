/*
 * Describes a request as a method code and a url that can be filled with format arguments and then
 * normalised through UrlBuilder; these methods return this so the steps can be chained.
 */
package com.nornera.android.core.communication.util;

public final class HttpRequest
{
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;

    private final int method;
    private String url;
    private UrlBuilder urlBuilder;

    public HttpRequest(int method, String url)
    {
        this.method = method;
        this.url = url;
    }

    public HttpRequest(HttpRequest other)
    {
        this.method = other.method;
        // Only method and url are copied; the copy creates its own UrlBuilder when first needed.
        this.url = other.url;
    }

    public static HttpRequest get(String url)
    {
        return new HttpRequest(METHOD_GET, url);
    }

    public static HttpRequest post(String url)
    {
        return new HttpRequest(METHOD_POST, url);
    }

    public static HttpRequest put(String url)
    {
        // Code 2 is what getMethodName maps to "PUT", as 3 maps to "DELETE"; unknown codes read as
        // "GET".
        return new HttpRequest(2, url);
    }

    public static HttpRequest delete(String url)
    {
        return new HttpRequest(3, url);
    }

    public String getMethodName()
    {
        switch (method)
        {
            case METHOD_POST:
                return "POST";
            case 2:
                return "PUT";
            case 3:
                return "DELETE";
            default:
                return "GET";
        }
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public HttpRequest formatUrl(Object... args)
    {
        // Should run before the first buildUrl, since the builder keeps the url it was first
        // created from.
        this.url = String.format(this.url, args);
        return this;
    }

    public HttpRequest buildUrl()
    {
        this.url = getUrlBuilder().toString();
        return this;
    }

    private UrlBuilder getUrlBuilder()
    {
        if (urlBuilder == null)
        {
            urlBuilder = new UrlBuilder(url);
        }

        return urlBuilder;
    }
}
