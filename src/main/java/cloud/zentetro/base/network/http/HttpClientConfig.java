package cloud.zentetro.base.network.http;

import java.util.List;

import okhttp3.Interceptor;

/**
 * Settings of an HttpClient: timeouts in milliseconds, and interceptors added to every call
 * (none when null).
 */
public class HttpClientConfig {
    public long connectTimeout;
    public long readTimeout;
    public long writeTimeout;
    public List<Interceptor> options;
}
