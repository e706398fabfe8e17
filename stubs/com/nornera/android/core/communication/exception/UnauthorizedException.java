// Stand-in for the missing com.nornera SDK part UnauthorizedException: the server refused the request's credentials.
package com.nornera.android.core.communication.exception;

public class UnauthorizedException extends NetworkException
{
    public UnauthorizedException(String message)
    {
        super(message);
    }
}
