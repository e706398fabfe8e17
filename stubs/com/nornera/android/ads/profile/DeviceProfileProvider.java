// Stand-in for the missing com.nornera SDK part DeviceProfileProvider: reads the device's profile for the ad requests and analytics.
package com.nornera.android.ads.profile;

import android.content.Context;

public final class DeviceProfileProvider
{
    public static DeviceProfile get(Context context)
    {
        return new DeviceProfile(context.getApplicationContext());
    }
}
