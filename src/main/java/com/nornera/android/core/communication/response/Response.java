/*
 * Holds the result of one HTTP request: a body with its status, content type, status text and url,
 * or an error in place of a body. Callers branch on isSuccess and isUnauthorized, then read the
 * body or the error, and logResponse writes whichever side is present to the log.
 */
package com.nornera.android.core.communication.response;

import android.util.Log;

import com.nornera.android.core.communication.exception.UnauthorizedException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.exception.NorneRaException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Model for the response received after a HTTP request
 */
public class Response
{
    private static final String TAG = LogTags.getTag(Response.class);

    private String contentType, statusText, url;
    private int statusCode;
    private byte[] body;

    private NorneRaException error;

    /**
     * Create a Response object with a valid content and setting the status code as 200
     *
     * @param body The response body
     * @throws IllegalStateException
     * @throws IOException
     */
    Response(byte[] body) throws IllegalStateException, IOException
    {
        this.body = body;
        statusCode = HttpURLConnection.HTTP_OK;
    }

    /**
     * Creates a Response object with an error.
     *
     * @param e the error to be added.
     */
    Response(NorneRaException e)
    {
        // The status code is left at 0 here, so a response built from an error never counts as a
        // success, even after the error is cleared, unless a status code is set.
        error = e;
        body = null;
    }

    public boolean isSuccess()
    {
        // Both checks must pass: 204 with no error is a success, while 200 with an error set, or
        // 302 with none, is not.
        return !hasError() && (statusCode >= 200 && statusCode <= 299);
    }

    public boolean isUnauthorized()
    {
        // True for a 401 status or for an UnauthorizedException error, so a failure reported
        // either way is handled alike.
        return statusCode == HttpURLConnection.HTTP_UNAUTHORIZED || error instanceof UnauthorizedException;
    }

    public byte[] getBody()
    {
        return body;
    }

    public NorneRaException getError()
    {
        return error;
    }

    private boolean hasError()
    {
        return error != null;
    }

    public void setError(NorneRaException error)
    {
        this.error = error;
    }

    private boolean isTextual()
    {
        // Uses contains rather than equals, so values with parameters such as "application/json;
        // charset=utf-8" still count as text.
        return contentType != null && (contentType.contains("application/json") || contentType.contains("text/plain"));
    }

    private String readBodyAsText() throws UnsupportedEncodingException
    {
        return new String(getBody(), "UTF-8");
    }

    public void setStatusText(String statusText)
    {
        this.statusText = statusText;
    }

    public String getStatusText()
    {
        return this.statusText;
    }

    public void setStatusCode(int status)
    {
        this.statusCode = status;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    public String getContentType()
    {
        return this.contentType;
    }

    public void setBody(byte[] body)
    {
        this.body = body;
    }

    public void logResponse()
    {
        // Errors go out at warning level; a body is logged at debug level only when its content
        // type is JSON or plain text, so binary bodies are never decoded.
        if (hasError())
        {
            Log.w(TAG, "Request error: " + NorneRaException.getFormattedMessage(getError()));
        }
        else
        {
            if (isTextual())
            {
                try
                {
                    Log.d(TAG, "Response: " + readBodyAsText());
                }
                catch (UnsupportedEncodingException ignored)
                {

                }
            }
        }
    }
}
