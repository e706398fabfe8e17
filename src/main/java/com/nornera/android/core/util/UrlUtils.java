/*
 * Turns a URL query or form body into a map from decoded names to a String or a List<String>, and
 * builds query strings through UrlBuilder. Parsing reads the raw query, splits it on "&" and "="
 * into QueryParam pairs, then decodes and merges them, so repeated names, names ending in "[]" and
 * comma-separated values all end up as lists.
 */
package com.nornera.android.core.util;

import androidx.annotation.Nullable;

import com.nornera.android.core.communication.util.UrlBuilder;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONException;

public final class UrlUtils
{

    private UrlUtils()
    {

    }

    public static HashMap<String, Object> parseQuery(String bodyOrQueryString)
    {
        // The string is wrapped as a URI query as it is, still encoded. For example "a=1&b=2"
        // becomes "localhost?a=1&b=2". Keys and values are decoded below, once split.
        return parseQuery(URI.create("localhost?"+bodyOrQueryString));
    }

    /**
     * For "a=1&a=2&b[]=3&c=x,y&d=hi+there" the result is a=[1,2], b=[3], c=[x,y] and d="hi there",
     * since URLDecoder turns "+" into a space.
     */
    public static HashMap<String, Object> parseQuery(URI uri)
    {
        HashMap<String, Object> stringMap = new HashMap<>();
        List<QueryParam> params = splitRawQuery(uri);
        for (QueryParam param : params) {
            String key = param.getName();
            key = urlDecode(key, "UTF-8");
            String value = param.getValue();
            // The comma test runs on the still-encoded value, so a comma sent as %2C stays inside
            // one element. This branch keeps any "[]" on the key and replaces an earlier entry of
            // the same name.
            if (value.contains(",")) {
                List<String> valueList = new ArrayList<>();
                for (String singleValue : value.split(",")) {
                    valueList.add(urlDecode(singleValue, "UTF-8"));
                }
                stringMap.put(key, valueList);
            }
            else {
                boolean escaped = false;
                // The suffix is checked after decoding, so "b%5B%5D" is cut to "b" too, and the
                // value is stored as a list even when it occurs once.
                if (key.endsWith("[]")) {
                    escaped = true;
                    key = key.substring(0, key.length() - 2);
                }
                Object valueObject = stringMap.get(key);
                // A second value for a plain name turns the stored String into a two-element list;
                // later values are appended to it.
                if (valueObject != null) {
                    if (valueObject instanceof List<?>) {
                        @SuppressWarnings("unchecked")
                        List<String> values = (List<String>) valueObject;
                        values.add(urlDecode(value, "UTF-8"));
                    }
                    else {
                        List<String> values = new ArrayList<>();
                        values.add((String) valueObject);
                        values.add(urlDecode(value, "UTF-8"));
                        stringMap.put(key, values);
                    }
                }
                else if(escaped)
                {
                    List<String> values = new ArrayList<>();
                    values.add(urlDecode(value, "UTF-8"));
                    stringMap.put(key, values);
                }
                else {
                    stringMap.put(key, urlDecode(value, "UTF-8"));
                }
            }
        }
        return stringMap;
    }

    /**
     * A null map is swapped for an empty one before UrlBuilder.withQuery is called.
     */
    public static String buildQuery(String uri, @Nullable Map<String, Object> params)
            throws UnsupportedEncodingException, JSONException
    {
        return UrlBuilder.withQuery(uri, params == null ? new HashMap<String, Object>() : params);
    }

    private static List<QueryParam> splitRawQuery(URI uri) {
        List<QueryParam> result = Collections.emptyList();
        // getRawQuery keeps percent escapes, so an encoded "&" or "=" inside a value does not
        // split it; decoding happens only after splitting. A missing or empty query gives the
        // shared empty list, which callers only iterate.
        String query = uri.getRawQuery();
        if (query != null && query.length() > 0) {
            result = new ArrayList<QueryParam>();
            Scanner scannerSearchQuery = new Scanner(query);
            addParams(result, scannerSearchQuery);
        }
        return result;
    }

    private static void addParams(List<QueryParam> params, Scanner scanner) {
        scanner.useDelimiter("&");
        while (scanner.hasNext()) {
            String nameValue = scanner.next();
            // split drops trailing empties: "a=" gives ["a"] and an empty value, "a=b=c" has 3
            // parts and is rejected, and "=" gives no parts and is rejected.
            String[] nameValuePair = nameValue.split("=");
            if (nameValuePair.length == 0 || nameValuePair.length > 2)
                throw new IllegalArgumentException("bad parameter");

            String name = nameValuePair[0];
            String value = nameValuePair.length == 2 ? nameValuePair[1] : "";
            params.add(new QueryParam(name, value));
        }
    }

    private static String urlDecode(String string, String enc) {
        try {
            // A null enc falls back to UTF-8, and an unsupported charset is rethrown unchecked;
            // URLDecoder also throws IllegalArgumentException for a malformed "%" escape.
            return URLDecoder.decode(string, enc == null ? "UTF-8" : enc);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static class QueryParam implements Serializable {

        private String name = null;
        private String value = null;

        QueryParam(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }


        @Override
        public String toString() {
            return "name=" + name + ", value=" + value;
        }


        @SuppressWarnings("SimplifiableIfStatement")
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof QueryParam)) return false;

            QueryParam that = (QueryParam) o;

            // Both fields take part in equals and hashCode, and a null field matches only another
            // null.
            if (name != null ? !name.equals(that.name) : that.name != null) return false;
            return value != null ? value.equals(that.value) : that.value == null;
        }

        @Override
        public int hashCode() {
            int result = name != null ? name.hashCode() : 0;
            result = 31 * result + (value != null ? value.hashCode() : 0);
            return result;
        }
    }

}
