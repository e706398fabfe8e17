/*
 * Shared lifecycle and error mapping for network requests. Subclasses implement perform, and
 * execute wraps it so that a temporary cache entry is dropped once the response is built. The
 * state field starts INACTIVE, cancel sets CANCELED, and subclasses set FINISHED. The is-methods
 * only compare against that field. Failures are returned as NorneRaException values from
 * createFromResponse or createFromError, and both funnel into one mapping that prefers a received
 * response over a thrown cause.
 */
package com.nornera.android.core.communication.request;

import android.util.Log;

import com.nornera.android.core.communication.cache.ResponseCache;
import com.nornera.android.core.communication.exception.NetworkException;
import com.nornera.android.core.communication.exception.NetworkUnavailableException;
import com.nornera.android.core.communication.exception.TimeoutException;
import com.nornera.android.core.communication.exception.UnauthorizedException;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.response.Response;
import com.nornera.android.core.communication.util.HttpHeaders;
import com.nornera.android.core.communication.util.LoadState;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.logging.LogTags;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest implements Cancellable
{

    private static final String TAG = LogTags.getTag(BaseRequest.class);
    protected final RequestBuilder request;
    /**
     * Package-private so subclasses in this package can mark a request FINISHED; it is a single
     * field, so cancel simply overwrites whatever state was set before.
     */
    LoadState state;
    /**
     * May be null, in which case server error bodies are never parsed and non-success responses
     * map to a plain NetworkException.
     */
    private final ErrorParser errorParser;

    BaseRequest(RequestBuilder request, ErrorParser errorParser)
    {
        this.request = request;
        this.state = LoadState.INACTIVE;
        this.errorParser = errorParser;
    }

    public abstract Response perform();

    public Response execute()
    {
        Response response = perform();
        // The entry is removed after perform, so a temporary response written by the subclass
        // serves only this call and is not reused by later requests with the same key.
        if (request.getCacheConfig().isTemporary())
        {
            ResponseCache.getInstance(request.getContext()).remove(request.getCacheConfig().getKey());
        }
        return response;
    }

    public void cancel()
    {
        // Only sets the flag and interrupts no I/O; HttpRequest.perform notices it at its next
        // isCanceled check and returns null.
        state = LoadState.CANCELED;
    }

    public boolean isFinished()
    {
        return state == LoadState.FINISHED;
    }

    public boolean isRunning()
    {
        return state == LoadState.RUNNING;
    }

    public boolean isCanceled()
    {
        return state == LoadState.CANCELED;
    }

    public RequestBuilder getRequest()
    {
        return request;
    }

    public LoadState getState()
    {
        return state;
    }

    protected NorneRaException createFromError(String url, Throwable cause)
    {
        return buildException(url, null, cause);
    }

    protected NorneRaException createFromResponse(String url, Response response)
    {
        return buildException(url, response, null);
    }

    private NorneRaException buildException(String url, Response response, Throwable cause)
    {
        // A received response wins over any cause: a 401 becomes UnauthorizedException, a JSON
        // error body is offered to the parser next, and a status-based NetworkException is the
        // fallback.
        if (response != null)
        {
            if (response.isUnauthorized())
            {
                return new UnauthorizedException("Unauthorized: " + response.getStatusCode());
            }

            if (errorParser != null)
            {
                try
                {
                    JSONObject json = parseErrorBody(response);
                    if (json != null)
                    {
                        NorneRaException error = errorParser.parseError(json);
                        if (error != null)
                        {
                            return error;
                        }
                    }
                }
                catch (JSONException | IOException e)
                {
                    // A body that claims to be JSON but fails to parse or decode becomes a
                    // NetworkException, instead of falling through to the status-code exception.
                    return new NetworkException(e, url);
                }
            }

            return new NetworkException(response.getUrl(), response.getStatusCode(), url);
        }

        if (cause != null)
        {
            // Timeout types are tested before the generic IOException branch because both are
            // IOException subclasses and would otherwise be reported as plain network errors.
            if (cause instanceof ConnectTimeoutException || cause instanceof SocketTimeoutException)
            {
                return new TimeoutException(NorneRaException.getFormattedMessage(cause), url,
                                            cause);
            }
            else if (cause instanceof NetworkUnavailableException)
            {
                // Already a NorneRaException, so it is passed through unchanged and keeps its own
                // message.
                return (NetworkUnavailableException) cause;
            }
            else if (cause instanceof IOException)
            {
                return new NetworkException(NorneRaException.getFormattedMessage(cause) + " at url " + url,
                                            cause);
            }

            return new NorneRaUnhandledException(NorneRaException.getFormattedMessage(cause), cause);
        }

        return new NetworkException("An unexpected flow occurred. No HttpResponse nor error was received");
    }

    private JSONObject parseErrorBody(Response response) throws IOException, JSONException
    {
        // Returns null, meaning no parsed error, for a missing or empty body or for a content type
        // without application/json, such as text/html; the body is decoded as UTF-8.
        if (response.getBody() != null && response.getBody().length != 0)
        {
            String contentType = response.getContentType();
            if (contentType != null && contentType.contains("application/json"))
            {
                return new JSONObject(new String(response.getBody(), "UTF-8"));
            }
        }

        return null;
    }

    void validateContentType(Response response)
    {
        // No Accept header means no check. A mismatch does not throw: the error is attached to the
        // response, which the caller still returns.
        String expectedType = getRequest().getHeaders().get("Accept");
        if (expectedType != null)
        {
            String receivedType = response.getContentType();
            if (!HttpHeaders.matchesMediaType(expectedType, receivedType))
            {
                response.setError(
                        new NetworkException("Incompatible data received. Expected '" + expectedType +
                                "' but received '" + receivedType + "'",
                                             response.getStatusText()));
            }
        }
    }

    protected void logRequest() throws UnsupportedEncodingException
    {
        Log.d(TAG, "Request " + request.getMethod() + " at " + request.getUrl());
        Log.d(TAG, "Request Headers: " + request.getHeaders());
        if (request.getBody() != null)
        {
            // Body content is logged only for bodies set through the JSON or string setters; raw
            // byte bodies report just their size.
            Log.d(TAG, "Request Body: Size: " + request.getBody().length +
                            (request.isJsonBody() ? "bytes, Content:  " + request.getBodyAsString() : ""));
        }
    }

    /**
     * No-op hook; HttpRequest overrides it to disconnect its connection after every perform.
     */
    public void release()
    {

    }

}
