package com.nornera.android.core.logging;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.SdkCore;

/**
 * Static wrappers over android.util.Log. Tags are prefixed with sdkName.
 */
public final class LogTags
{

    //==============================================================================================
    //           STATIC FIELDS
    //==============================================================================================

    public static final String sdkName = "NorneRa";

    //==============================================================================================
    //           CONSTRUCTORS
    //==============================================================================================

    private LogTags() {}

    //==============================================================================================
    //           METHODS
    //==============================================================================================

    public static String prefixTag(String tag)
    {
        // prefixTag("Ads") gives "NorneRa:Ads".
        return sdkName + ":" + tag;
    }

    /**
     * Creates a tag based on the class name for logging.
     *
     * @param clazz The class used to create the tag
     * @return The tag name
     */
    public static String getTag(Class<?> clazz)
    {
        // getTag(LogStore.class) gives "NorneRa:LogStore".
        return sdkName + ":" + clazz.getSimpleName();
    }

    /**
     * Log error message and store the information
     *
     * @param context The current context
     * @param tag     The log tag
     * @param message The error message
     * @param cause   The error cause
     */
    public static void logErrorPersisted(Context context, String tag, String message, Throwable cause)
    {
        Log.e(tag, message, cause);
        // LogStore.logMessage stores nothing, so the "Persisted" variants only reach logcat and
        // the context is unused.
        LogStore.logMessage(context, message);
    }

    public static void logError(String tag, String message, Throwable cause)
    {
        Log.e(tag, message, cause);
    }

    public static void logErrorMessage(String tag, String message)
    {
        Log.e(tag, message);
    }

    public static void logWarning(String tag, String message, Exception cause)
    {
        Log.w(tag, message, cause);
    }

    public static void logWarningMessage(String tag, String message)
    {

        Log.w(tag, message);
    }

    public static void logInfo(String tag, String message)
    {

        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message)
    {

        Log.d(tag, message);
    }

    //==============================================================================================
    //           LOG METHODS
    //==============================================================================================

    /**
     * Log warning message and store the information
     *
     * @param context The current context
     * @param tag     The log tag
     * @param message The warning message
     */
    public static void logWarningPersisted(Context context, String tag, String message)
    {
        Log.w(tag, message);
        LogStore.logMessage(context, message);
    }

    public static void logWarningWithCausePersisted(Context context, String tag, String message, Throwable cause)
    {
        Log.w(tag, message, cause);
        LogStore.logMessage(context, message);
    }

    /**
     * Log info message and store the information
     *
     * @param context The current context
     * @param tag     The log tag
     * @param message The info message
     */
    public static void logInfoPersisted(Context context, String tag, String message)
    {
        Log.i(tag, message);
        LogStore.logMessage(context, message);
    }

    /**
     * Log debug message and store the information
     *
     * @param context The current context
     * @param tag     The log tag
     * @param message The debug message
     */
    public static void logDebugPersisted(Context context, String tag, String message)
    {
        Log.d(tag, message);
        LogStore.logMessage(context, message);
    }

    /**
     * Log a critical error
     *
     * @param tag  The log tag
     * @param cause The error cause
     */
    static void logCriticalError(String tag, Throwable cause)
    {
        // Tests the field directly but passes getContext(). When a context is set, cause must not
        // be null, because getMessage() is called on it. A cause without a message yields the text
        // "null".
        if(SdkCore.context != null) {
            logErrorPersisted(SdkCore.getContext(), tag, sdkName + " critical error: " + cause.getMessage(), cause);
        } else {
            logError(tag, sdkName + " critical error", cause);
        }
    }
}
