/*
 * Builds an http URL from a host/port pair and path segments, leaving the port out when it equals
 * NO_PORT.
 */
package cloud.zentetro.common.network;

import android.text.TextUtils;
import android.util.Pair;

import okhttp3.HttpUrl;

public class UrlBuilder {
    public static final int NO_PORT = 0;

    public static String buildUrl(Pair<String, Integer> hostPortPair, String path) {
        // A null pair or empty host yields an empty string instead of a URL.
        if (hostPortPair == null || TextUtils.isEmpty(hostPortPair.first)) {
            return "";
        }
        if (hostPortPair.second == NO_PORT) {
            return new HttpUrl.Builder().scheme("http").host(hostPortPair.first).addPathSegments(path).build().toString();
        }
        return new HttpUrl.Builder().scheme("http").host(hostPortPair.first).port(hostPortPair.second).addPathSegments(path).build().toString();
    }
}
