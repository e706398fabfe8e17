// Stand-in for the missing com.nornera SDK part TimeoutException: a request that took too long.
package com.nornera.android.core.communication.exception;

public class TimeoutException extends NetworkException
{
    public TimeoutException(String message)
    {
        super(message);
    }

    public TimeoutException(String message, String url, Throwable cause)
    {
        super(message, url, cause);
    }
}
