// Stand-in for the missing com.nornera SDK part Preconditions: argument and thread checks.
package com.nornera.android.core.util;

import android.os.Build;
import android.os.Looper;
import android.webkit.URLUtil;

import com.nornera.android.core.SdkCore;

import java.util.Collection;
import java.util.Map;

public final class Preconditions
{
    private Preconditions()
    {
    }

    public static void checkNotNull(Object value, String name)
    {
        if (value == null)
        {
            throw new NullPointerException(name + " must not be null");
        }
    }

    public static boolean isEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void checkNotMainThread(String message)
    {
        if (isMainThread())
        {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The SDK is ready once it holds the host's context.
     */
    public static boolean isReady()
    {
        return SdkCore.getContext() != null;
    }

    public static boolean isEmpty(Collection<?> value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(String value)
    {
        return isEmpty(value);
    }

    public static boolean isNotNullOrEmpty(String value)
    {
        return !isEmpty(value);
    }

    /**
     * The ads run from Android 4.0 (API 14) on.
     */
    public static boolean isSupportedSdkVersion()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isWebUrl(String url)
    {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
