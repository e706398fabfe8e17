// Stand-in for the missing com.nornera SDK part AdsSettings: the host app's settings at the ad server (its client id).
package com.nornera.android.ads.core;

import android.content.Context;

public final class AdsSettings
{
    private final Context context;

    private AdsSettings(Context context)
    {
        this.context = context.getApplicationContext();
    }

    public static AdsSettings getInstance(Context context)
    {
        return new AdsSettings(context);
    }

    public String getClientId()
    {
        return AppInfo.getAppId(context);
    }
}
