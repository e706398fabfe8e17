/*
 * Carries a network failure's message and, when known, the url it happened at, kept both in the
 * message text and in a url field read through getUrl. Constructors build the text in two ways:
 * some append " at url " plus the raw url, so a null url reads "at url null". Those taking an
 * Exception or a status code go through buildMessage, which adds " from url " only when the url
 * parses as a URI.
 */
package com.nornera.android.core.communication.exception;

import android.util.Log;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.util.Preconditions;

import java.net.URI;

/**
 * Exception used for network communication failures.
 */
public class NetworkException extends NorneRaException
{
    private static final String TAG = NetworkException.class.getSimpleName();

    private String url;

    NetworkException()
    {
    }

    public NetworkException(String detailMessage)
    {
        super(detailMessage);
    }

    public NetworkException(String detailMessage, String url)
    {
        super(detailMessage + " at url " + url);
        this.url = url;
    }

    NetworkException(String detailMessage, String url, Throwable throwable)
    {
        super(detailMessage + " at url " + url, throwable);
        this.url = url;
    }

    /**
     * When the cause is itself a NetworkException its url is carried over, so wrapping keeps the
     * address without repeating it in the message.
     */
    public NetworkException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
        if ( throwable instanceof NetworkException )
        {
            url = ((NetworkException) throwable).getUrl();
        }
    }

    public NetworkException(Exception exception, String url)
    {
        super(buildMessage(exception, url), exception);
        this.url = url;
    }

    public NetworkException(String message, int statusCode, String url)
    {
        super(buildMessage(message, statusCode, url));
        this.url = url;
    }

    /**
     * Prefixes the status code and adds the url only if it is non-empty and parses: ("Not Found",
     * 404, "/items") gives "404 Not Found from url /items", while url "a b" fails URI parsing and
     * gives "404 Not Found".
     */
    private static String buildMessage(String message, int statusCode, String url)
    {
        if ( !Preconditions.isEmpty(url) )
        {
            try
            {
                URI uri = new URI(url);
                return statusCode + " " + message + " from url " + uri;
            }
            catch ( Exception ignored )
            {
            }
        }

        return statusCode + " " + message;
    }

    /**
     * Same rule as the status-code variant, built on the parent's formatted message of the
     * exception; a parse failure is logged only when debug config is on.
     */
    private static String buildMessage(Exception exception, String url)
    {
        if ( !Preconditions.isEmpty(url) )
        {
            try
            {
                URI uri = new URI(url);
                return getFormattedMessage(exception) + " from url " + uri;
            }
            catch ( Exception e )
            {
                if ( DebugConfig.isEnabled() )
                {
                    Log.w(TAG, e);
                }
            }
        }

        return getFormattedMessage(exception);
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }
}
