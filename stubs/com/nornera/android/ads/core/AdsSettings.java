// Stand-in for the missing com.nornera SDK part AdsSettings: the host app's settings at the ad server (its client id).
package com.nornera.android.ads.core;

import android.content.Context;

public final class AdsSettings
{
    private final String clientId;

    private AdsSettings(String clientId)
    {
        this.clientId = clientId;
    }

    public static AdsSettings getInstance(Context context)
    {
        return new AdsSettings(AppInfo.getAppId(context));
    }

    public String getClientId()
    {
        return clientId;
    }
}
