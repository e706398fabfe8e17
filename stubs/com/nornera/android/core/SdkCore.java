// Stand-in for the missing com.nornera SDK part SdkCore: holds the host's application context and starts the error reporting.
package com.nornera.android.core;

import android.content.Context;

import com.nornera.android.core.logging.CriticalErrorManager;

public final class SdkCore
{
    public static volatile Context context;

    private SdkCore()
    {
    }

    public static void initialize(Context ctx)
    {
        context = ctx.getApplicationContext();
        CriticalErrorManager.initialize(context, null);
    }

    public static Context getContext()
    {
        return context;
    }

    public static Context getApplicationContext()
    {
        return context;
    }

    public static void setApplicationContext(Context ctx)
    {
        context = ctx.getApplicationContext();
    }
}
