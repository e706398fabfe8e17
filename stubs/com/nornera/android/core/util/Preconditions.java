// Stand-in for the missing com.nornera SDK part Preconditions: argument and thread checks.
package com.nornera.android.core.util;

import android.os.Looper;

import com.nornera.android.core.SdkCore;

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
}
