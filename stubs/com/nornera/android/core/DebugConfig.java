// Stand-in for the missing com.nornera SDK part DebugConfig: debug output and development reporting follow the host app's debuggable flag.
package com.nornera.android.core;

import android.content.pm.ApplicationInfo;

public final class DebugConfig
{
    private DebugConfig()
    {
    }

    public static final class Modules
    {
        public static final Module CORE = new Module("CORE");

        public static final Module ERROR_UPLOAD = new Module("ERROR_UPLOAD");
    }

    public static final class Level
    {
        public static final Module ERROR = new Module("ERROR");
    }

    public static boolean isDevelopment()
    {
        return SdkCore.getContext() != null
                && (SdkCore.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled()
    {
        return isDevelopment();
    }

    public static boolean isEnabled()
    {
        return isDevelopment();
    }

    public static boolean isLoggingEnabled()
    {
        return isDevelopment();
    }
}
