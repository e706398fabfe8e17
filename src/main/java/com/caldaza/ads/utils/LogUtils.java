/*
 * Provides debug-gated logging helpers. Each public method checks AppConfig.isDebug and only then
 * writes through writeLog, which prefixes the message with the calling class, line number and
 * method, then logs at error or debug level.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class LogUtils {
    private static void writeLog(Context context, String tag, String message, LogType logType) {
        try {
            // Uses the frame at fixed index 3, so the reported location depends on how many calls
            // sit between the caller and this method; the two-argument overloads add one more
            // frame.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            String fullClassName = caller.getClassName();
            // Drops the package and any inner or anonymous class suffix, so "a.b.Foo$1" becomes
            // "Foo".
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            if (className.contains("$"))
                className = className.substring(0, className.lastIndexOf("$"));
            String methodName = Thread.currentThread().getStackTrace()[3].getMethodName();
            int lineNumber = Thread.currentThread().getStackTrace()[3].getLineNumber();

            String logTag = AppConfig.getLogTag(context);
            // A non-empty tag overrides the configured one; the empty string passed by the short
            // overloads keeps it.
            if (!TextUtils.isEmpty(tag)) {
                logTag = tag;
            }
            // Produces text such as "at (Foo.java:42) [onTouch]message", with no space before the
            // message.
            String msg = "at (" + className + ".java:" + lineNumber + ") [" + methodName + "]" + message;
            if (logType == LogType.EXCEPTION) {
                Log.e(logTag, msg);
            } else {
                Log.d(logTag, msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static enum LogType {
        DEBUG, EXCEPTION
    }

    public static void logError(Context context, String message) {
        logError(context, "", message);
    }

    public static void logError(Context context, String tag, String message) {
        if (AppConfig.isDebug(context)) {
            writeLog(context, tag, message, LogType.EXCEPTION);
        }
    }

    public static void logException(Context context, String tag, Exception exception) {
        if (AppConfig.isDebug(context)) {
            writeLog(context, tag, exception.getMessage(), LogType.EXCEPTION);
            exception.printStackTrace();
        }
    }

    /**
     * Routes through logError, so only the message is logged and no stack trace is printed, unlike
     * the three-argument form.
     */
    public static void logException(Context context, Exception exception) {
        logError(context, "", exception.getMessage());
    }

    public static void showToast(Context context, String message) {
        if (AppConfig.isDebug(context)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void logDebug(Context context, String tag, String message) {
        if (AppConfig.isDebug(context)) {
            writeLog(context, tag, message, LogType.DEBUG);
        }
    }

    public static void logDebug(Context context, String message) {
        logDebug(context, "", message);
    }
}
