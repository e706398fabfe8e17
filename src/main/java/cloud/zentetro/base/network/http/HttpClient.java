/*
 * Builds one OkHttpClient from the config's timeouts and interceptors and makes GET and POST calls
 * on it, each with the given URL and headers. The calls come back unexecuted, so the caller runs
 * them with execute or enqueue.
 */
package cloud.zentetro.base.network.http;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Makes OkHttp calls with the settings of an HttpClientConfig.
 */
public class HttpClient {
    /**
     * POST bodies are raw bytes, sent under this content type.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final OkHttpClient client;

    public HttpClient(HttpClientConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.readTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
        // Null options means a client with no interceptors; otherwise they run in list order.
        if (config.options != null) {
            for (Interceptor interceptor : config.options) {
                builder.addInterceptor(interceptor);
            }
        }
        // Both call methods share this client, and with it its connection pool and settings.
        client = builder.build();
    }

    public Call newGetCall(String url, Map<String, String> headers) {
        return client.newCall(request(url, headers).get().build());
    }

    public Call newPostCall(String url, Map<String, String> headers, byte[] body) {
        return client.newCall(request(url, headers).post(RequestBody.create(OCTET_STREAM, body)).build());
    }

    private static Request.Builder request(String url, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // A null headers map sends no extra headers.
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder;
    }
}
