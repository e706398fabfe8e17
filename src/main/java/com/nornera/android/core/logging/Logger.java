package com.nornera.android.core.logging;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.exception.NorneRaException;

/**
 * Class responsible for logging important debug information
 */
public final class Logger
{

    private Logger()
    {
    }

    /**
     * Log debug messages
     *
     * @param message text to be logged
     */
    public static void logDebug(String message)
    {
        if (DebugConfig.isLoggingEnabled())
        {
            Log.d("Fabrikam", message);
        }
    }

    /**
     * Log messages and persist them
     *
     * @param context context used to persist the message
     * @param message text to be logged
     */
    public static void logPersistent(Context context, String message)
    {
        if (DebugConfig.isLoggingEnabled())
        {
            LogTags.logInfoPersisted(context, "Fabrikam", message);
        }
    }

    /**
     * Log events to Logcat
     *
     * @param message text to be logged
     */
    public static void logInfo(String message)
    {
        if (DebugConfig.isLoggingEnabled())
        {
            Log.i("Fabrikam", message);
        }
    }

    /**
     * Log warnings
     *
     * @param message text to be logged
     */
    public static void logWarning(String message)
    {
        if (DebugConfig.isLoggingEnabled())
        {
            Log.w("Fabrikam", message);
        }
    }

    /**
     * Log warnings
     *
     * @param message   text to be logged
     * @param throwable throwable with message to be logged
     */
    public static void logWarningWithException(String message, Throwable throwable)
    {
        if (DebugConfig.isLoggingEnabled())
        {
            Log.w("Fabrikam", message + ". " + NorneRaException.getFormattedMessage(throwable));
        }
    }

    /**
     * Log errors
     *
     * @param message text to be logged
     */
    public static void logError(String message)
    {
        if (DebugConfig.isLoggingEnabled())
        {
            Log.e("Fabrikam", message);
        }
    }
}
