// Stand-in for the missing com.nornera SDK part InvalidMappingException: JSON that does not fit a model.
package com.nornera.android.core.exception;

public class InvalidMappingException extends NorneRaException
{
    public InvalidMappingException(String message)
    {
        super(message);
    }

    public InvalidMappingException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
