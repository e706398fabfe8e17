/*
 * Runs a request over HttpURLConnection. perform resolves the URL and returns a cached body when
 * the builder's default cache holds one. Otherwise it connects, sends the headers and body, reads
 * the reply and maps any failure into the response. Cancellation is polled between steps and
 * produces null rather than an error response. Successful bodies may be stored in ResponseCache,
 * and the finally block releases the connection on every exit path.
 */
package com.nornera.android.core.communication.request;

import android.util.Log;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.communication.cache.ResponseCache;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.response.Response;
import com.nornera.android.core.communication.response.ResponseWithHeaders;
import com.nornera.android.core.communication.util.CacheConfig;
import com.nornera.android.core.communication.util.LoadState;
import com.nornera.android.core.communication.util.NetworkUtils;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.Stopwatch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

public class HttpRequest extends BaseRequest
{

    private static final String TAG = LogTags.getTag(HttpRequest.class);
    private HttpURLConnection connection;

    public HttpRequest(RequestBuilder request, ErrorParser errorParser)
    {
        super(request, errorParser);
    }

    @Override
    public Response perform()
    {

        try
        {
            // A request canceled before starting returns null without touching the cache or the
            // network.
            if (isCanceled())
            {
                return null;
            }

            ResponseWithHeaders response = null;
            String url;
            //If the default cache is enabled, a cached response is used when available
            request.resolveUrl();
            if (request.isDefaultCache())
            {
                response = getCachedResponse();
            }
            if (response == null)
            {
                url = request.getUrl();
                // Checks connectivity before opening a connection; anything it throws lands in the
                // catch block and becomes an error response.
                NetworkUtils.ensureConnected(request.getContext());
                String method = request.getMethod();
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Both timeouts are 15000 ms, that is 15 seconds; a timeout surfaces as
                // SocketTimeoutException and is mapped to TimeoutException by createFromError.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);

                connection.setInstanceFollowRedirects(true);
                connection.setRequestMethod(method);
                for (Map.Entry<String, String> entry : request.getHeaders().entrySet())
                {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                connection.setDoInput(true);
                // Output is enabled only when a body exists; getOutputStream opens the connection,
                // so the later connect call has no further effect.
                if (request.getBody() != null)
                {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(request.getBody());
                }

                if (DebugConfig.isEnabled())
                {
                    logRequest();
                }

                Stopwatch stopwatch = new Stopwatch();
                if (isCanceled())
                {
                    return null;
                }
                connection.connect();

                if (isCanceled())
                {
                    return null;
                }
                response = readResponse(connection);

                if (!isCanceled())
                {
                    // Set the status text to be the requested url
                    response.setStatusText(url);

                    // Failed statuses get a mapped exception attached but are still returned; only
                    // successful bodies are cached and checked against the Accept header.
                    if (!response.isSuccess())
                    {
                        response.setError(createFromResponse(url, response));
                    }
                    else
                    {
                        if (request.usesCache())
                        {
                            // usesCache is true for any non-disabled type, so this write also
                            // happens when cache reads were skipped above.
                            cacheResponse(connection, response.getBody());
                        }
                        validateContentType(response);
                    }

                    if (DebugConfig.isEnabled())
                    {
                        Log.d(TAG, "Request at " + request.getUrl() +
                                " finished in " + stopwatch.getElapsedMillis() + " milliseconds.");
                        response.logResponse();
                    }
                }
            }
            else
            {
                // Cache hits skip the status, error and content type handling applied to fresh
                // responses.
                if (DebugConfig.isEnabled())
                {
                    Log.d(TAG, "Request at " + request.getUrl() + " finished with cached value");
                }
            }

            if (isCanceled())
            {
                return null;
            }

            // FINISHED is set only after the final cancel check, so a request canceled before that
            // point never reports as finished.
            state = LoadState.FINISHED;

            return response;

        }
        catch (Throwable exception)
        {
            // Any throwable, including runtime errors, is converted into an error response instead
            // of propagating to the caller.
            NorneRaException error = createFromError(request.getUrl(), exception);
            ResponseWithHeaders errorResponse = new ResponseWithHeaders(error);
            if (isCanceled())
            {
                return null;
            }

            state = LoadState.FINISHED;

            return errorResponse;
        }
        finally
        {
            // After perform, we should release any connection
            release();
        }
    }

    private ResponseWithHeaders readResponse(HttpURLConnection connection) throws IOException
    {
        ResponseWithHeaders response = new ResponseWithHeaders((byte[]) null);
        response.setHeaders(this.connection.getHeaderFields());
        String contentType = this.connection.getContentType();
        if (contentType != null)
        {
            // Parameters are dropped, so 'application/json; charset=utf-8' becomes
            // 'application/json'.
            response.setContentType(contentType.split(";")[0].trim());
        }
        try
        {
            response.setStatusCode(connection.getResponseCode());
            // The status line's reason phrase is stored through setUrl; BaseRequest later passes
            // response.getUrl() into NetworkException for failed statuses.
            response.setUrl(connection.getResponseMessage());
        }
        catch (IOException authException)
        {
            // An IOException whose message contains 'No authentication challenges' is recorded as
            // 401 with the text Unauthorized, so it becomes UnauthorizedException instead of a
            // thrown error; any other IOException propagates to the catch in perform.
            if (authException.getMessage() != null &&
                    authException.getMessage().contains("No authentication challenges"))
            {
                response.setStatusCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                response.setUrl("Unauthorized");

            }
            else
            {
                throw authException;
            }
        }
        InputStream in;
        // Failed statuses are read from the error stream, which can be null and then leaves the
        // body null.
        if (response.isSuccess())
        {
            in = connection.getInputStream();
        }
        else
        {
            in = connection.getErrorStream();
        }

        response.setBody(readStream(in));

        return response;
    }

    private byte[] readStream(InputStream is) throws IOException
    {
        if (is != null)
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try
            {
                byte[] buffer = new byte[4096];
                int n;
                // Reads chunks of up to 4096 bytes until read returns -1; a 10000-byte body, for
                // example, takes at least three reads. A cancel mid-read returns the partial
                // bytes, which perform then discards by returning null.
                while (!isCanceled())
                {
                    if (-1 == (n = is.read(buffer)))
                    {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
            finally
            {
                // The stream is closed even when read throws.
                is.close();
            }
        }
        return null;
    }

    @Override
    public void release()
    {
        super.release();

        HttpURLConnection connection = this.connection;
        if (connection != null)
        {
            connection.disconnect();
        }
    }

    private ResponseWithHeaders getCachedResponse() throws IOException
    {
        CacheConfig config = request.getCacheConfig();
        ResponseCache cache = ResponseCache.getInstance(request.getContext());
        // A miss returns null, which sends perform down the network path.
        if (cache.containsKey(config.getKey()))
        {
            return new ResponseWithHeaders(cache.get(config.getKey()));
        }
        else
        {
            return null;
        }
    }

    private void cacheResponse(HttpURLConnection connection, byte[] responseBody)
    {
        //We check if the response server didn't want it cached
        String cacheControl = connection.getHeaderField("Cache-Control");
        if (cacheControl != null)
        {
            // Lowercased with Locale.US so matching does not depend on the device locale; a header
            // such as 'No-Store' or 'private, no-cache' prevents caching.
            String controlValue = cacheControl.toLowerCase(Locale.US);
            if (controlValue.contains("no-cache") || controlValue.contains("no-store"))
            {
                return;
            }
        }

        if (DebugConfig.isEnabled())
        {
            Log.d(TAG, "Caching response for url " + request.getUrl());
        }
        // Stored under the cache config key, not the URL, so requests sharing a key overwrite each
        // other's entry.
        ResponseCache.getInstance(request.getContext()).put(request.getCacheConfig().getKey(),
                                                            responseBody);
    }
}
