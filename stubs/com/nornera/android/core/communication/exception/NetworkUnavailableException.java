// Stand-in for the missing com.nornera SDK part NetworkUnavailableException: no network to send on.
package com.nornera.android.core.communication.exception;

public class NetworkUnavailableException extends NetworkException
{
    public NetworkUnavailableException()
    {
        super("Network unavailable");
    }
}
