// Stand-in for the missing location SDK's InLocoPrivate (com.nornera.android.location): whether its geofencing can run (the app may read the fine location).
package com.nornera.android.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class InLocoPrivate
{
    public static final class Geofencing
    {
        public static boolean isAvailable(Context context)
        {
            return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
    }
}
