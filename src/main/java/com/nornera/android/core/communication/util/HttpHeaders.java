/*
 * Header names, media types and ready-made header maps for requests, plus a media-type match
 * check; each helper returns a new mutable HashMap the caller can add to.
 */
package com.nornera.android.core.communication.util;

import android.content.Context;
import android.util.Base64;

import java.util.HashMap;

public final class HttpHeaders
{
    public static final String CACHE_CONTROL = "Cache-Control";
    public static final String NO_CACHE = "no-cache";
    public static final String NO_STORE = "no-store";
    public static final String CONTENT_TYPE = "Content-Type";
    public static final String MIME_JSON = "application/json";
    public static final String MIME_TEXT = "text/plain";
    public static final String MIME_HTML = "text/html";
    public static final String ACCEPT = "Accept";
    public static final String CHARSET_UTF8 = "UTF-8";

    private HttpHeaders()
    {

    }

    public static HashMap<String, String> jsonHeaders()
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ACCEPT, MIME_JSON);

        return headers;
    }

    public static HashMap<String, String> anyHeaders()
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ACCEPT, "*/*");

        return headers;
    }

    public static HashMap<String, String> browserHeaders(Context context)
    {
        HashMap<String, String> headers = new HashMap<>();
        headers.put(ACCEPT, MIME_HTML);
        // UserAgent.getUserAgent may block on its first call while it looks the value up.
        headers.put("User-Agent", UserAgent.getUserAgent(context));

        return headers;
    }

    public static boolean matchesMediaType(String pattern, String actual)
    {
        if (pattern == null || pattern.equals("*/*"))
        {
            return true;
        }
        if (actual == null)
        {
            return false;
        }
        else
        {
            String[] patternParts = pattern.split("/");
            String[] actualParts = actual.split("/");

            // Each side of the pattern is a regular expression that must match the whole part, so
            // "application/.*" accepts "application/json", but "application/json" rejects
            // "application/json; charset=UTF-8".
            return actualParts[0].matches(patternParts[0]) && actualParts[1].matches(patternParts[1]);
        }
    }

    public static HashMap<String, String> basicAuthHeaders(String key, String value)
    {
        String basicToken = key + ":" + value;
        HashMap<String, String> header = new HashMap<>();
        // For ("a", "b") the token is "a:b", encoded as "YTpi"; NO_WRAP keeps a line break out of
        // the header value.
        header.put("Authorization", "Basic " + Base64.encodeToString(basicToken.getBytes(), Base64.NO_WRAP));
        // The form content type fits a body such as the one clientCredentialsGrant returns.
        header.put("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

        return header;
    }

    public static String clientCredentialsGrant()
    {
        return "grant_type=client_credentials";
    }
}
