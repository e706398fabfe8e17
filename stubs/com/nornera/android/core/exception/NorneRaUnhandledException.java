// Stand-in for the missing com.nornera SDK part NorneRaUnhandledException: a failure the SDK did not expect.
package com.nornera.android.core.exception;

public class NorneRaUnhandledException extends NorneRaException
{
    public NorneRaUnhandledException(Throwable cause)
    {
        super(getFormattedMessage(cause), cause);
    }

    public NorneRaUnhandledException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
