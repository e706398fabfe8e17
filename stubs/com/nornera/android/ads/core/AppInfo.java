// Stand-in for the missing com.nornera SDK part AppInfo: the host app's id at the ad server, its package name.
package com.nornera.android.ads.core;

import android.content.Context;

public final class AppInfo
{
    public static String getAppId(Context context)
    {
        return context.getPackageName();
    }
}
