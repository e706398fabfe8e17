/*
 * Builds request urls in two ways: an instance wraps Android's Uri.Builder around a base url and
 * renders it back as text, while the static withQuery appends query parameters to a base string,
 * UTF-8 encoding keys and values. Arrays and collections become one parameter whose values are
 * joined by commas; other values use their toString.
 */
package com.nornera.android.core.communication.util;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class UrlBuilder
{
    private final Uri.Builder builder;

    UrlBuilder(String baseUrl)
    {
        // Parsing happens once here; later calls to build or toString render from the same
        // builder.
        builder = Uri.parse(baseUrl).buildUpon();
    }

    public Uri build()
    {
        return builder.build();
    }

    @Override
    public String toString()
    {
        return builder.build().toString();
    }

    public static String withQuery(@NonNull String baseUrl, @NonNull Map<String, Object> queryParams) throws JSONException, UnsupportedEncodingException
    {
        StringBuilder sb = new StringBuilder(baseUrl);
        Set<Map.Entry<String, Object>> entries = queryParams.entrySet();

        for (Map.Entry entry : entries)
        {
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            // Arrays are read as Object[]; an empty array or collection adds no parameter at all,
            // not even the key.
            if (value.getClass().isArray())
            {
                Object[] valueArray = (Object[]) value;
                if (valueArray.length > 0)
                {
                    appendArray(sb, valueArray, key);
                }
            }
            else if (value instanceof Collection)
            {
                Collection valueCollection = (Collection) value;
                if (valueCollection.size() > 0)
                {
                    appendCollection(sb, valueCollection, key);
                }
            }
            else
            {
                // The first parameter gets '?' unless the base already has a query, later ones get
                // '&': base "/p" with ids [1, null, 2] and then q "a b" gives "/p?ids=1,2&q=a+b".
                String paramSeparator = !sb.toString().contains("?") ? "?" : "&";
                sb.append(paramSeparator);
                // URLEncoder uses form encoding, so a space becomes '+' rather than %20.
                sb.append(String.format("%s=%s", encode(key), encode(value.toString())));
            }
        }

        return sb.toString();
    }

    private static void appendArray(StringBuilder sb, Object[] valueArray, String key) throws UnsupportedEncodingException, JSONException
    {
        String paramSeparator = !sb.toString().contains("?") ? "?" : "&";
        sb.append(paramSeparator);
        sb.append(encode(key));
        sb.append("=");

        int length = valueArray.length;
        String separator = "";

        for (int index = 0; index < length; ++index)
        {
            Object val = valueArray[index];
            // Null elements are skipped; a comma goes before each value after the first.
            if (val != null)
            {
                sb.append(separator);
                sb.append(encode(val.toString()));
                // The comma is appended unencoded while each value is encoded, so "a,b" as one
                // element becomes "a%2Cb" and stays distinct from the separators.
                separator = ",";
            }
        }

    }

    private static void appendCollection(StringBuilder sb, Collection<?> valueCollection, String key) throws UnsupportedEncodingException, JSONException
    {
        String paramSeparator = !sb.toString().contains("?") ? "?" : "&";
        sb.append(paramSeparator);
        sb.append(encode(key));
        sb.append("=");

        String separator = "";

        for (Iterator iterator = valueCollection.iterator(); iterator.hasNext(); )
        {
            Object val = iterator.next();
            // Same joining as appendArray, in the collection's iteration order.
            if (val != null)
            {
                sb.append(separator);
                sb.append(encode(val.toString()));
                separator = ",";
            }
        }

    }

    private static String encode(String toEncode) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(toEncode, "UTF-8");
    }
}
