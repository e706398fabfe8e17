/*
 * Checked exception that can carry a JSON object of extras and build a readable "SimpleName:
 * message" string for any throwable. When a message is null, that string is built from the cause
 * chain instead. isUnhandledError sorts throwables into handled or unhandled by their type alone.
 */
package com.nornera.android.core.exception;

import org.json.JSONObject;

public class NorneRaException extends Exception
{

    //==============================================================================================
    //           INSTANCE FIELDS
    //==============================================================================================

    private transient JSONObject extras;

    //==============================================================================================
    //           CONSTRUCTORS
    //==============================================================================================

    public NorneRaException()
    {
        super();
    }

    public NorneRaException(String detailMessage)
    {
        super(detailMessage);
    }

    public NorneRaException(String detailMessage, Throwable throwable)
    {
        super(detailMessage, throwable);
    }

    //==============================================================================================
    //           METHODS
    //==============================================================================================

    public String getFormattedMessage()
    {
        return getFormattedMessage(this);
    }

    /**
     * Recurses through causes while messages are null. For example, a NorneRaException with no
     * message whose cause is IOException("disk") gives "NorneRaException: Cause: IOException:
     * disk".
     */
    public static String getFormattedMessage(Throwable throwable)
    {
        if(throwable != null) {
            if(throwable.getMessage() != null) {
                return throwable.getClass().getSimpleName()
                    + ": "
                    + throwable.getMessage();
            } else {
                if(throwable.getCause() != null) {
                    return throwable.getClass().getSimpleName()
                        + ": "
                        + "Cause: "
                        + getFormattedMessage(throwable.getCause());
                }
            }
        }

        // Reached for a null throwable, which gives "null", or when both message and cause are
        // null, which gives Throwable.toString().
        return "" + throwable;
    }

    /**
     * extras is transient, so it is not written if the exception is serialized.
     */
    public JSONObject getExtras()
    {
        return extras;
    }

    /**
     * ErrorParser.parseError stores the whole server response here before returning the exception.
     */
    public void setExtras(JSONObject extras)
    {
        this.extras = extras;
    }

    /**
     * Only a NorneRaException that is not also a NorneRaUnhandledException counts as handled.
     */
    public static boolean isUnhandledError(Throwable cause)
    {
        // True for null and for any throwable that is not an NorneRaException.
        return cause instanceof NorneRaUnhandledException || !(cause instanceof NorneRaException);
    }

}
