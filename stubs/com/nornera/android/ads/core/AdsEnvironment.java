// Stand-in for the missing com.nornera SDK part AdsEnvironment: whether the ads run in development, and the analytics part's switch.
package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.Module;

public final class AdsEnvironment
{
    public static final class Modules
    {
        public static final Module analytics = new Module("analytics");
    }

    public static boolean isDevelopment(Context context)
    {
        return DebugConfig.isDevelopment();
    }
}
