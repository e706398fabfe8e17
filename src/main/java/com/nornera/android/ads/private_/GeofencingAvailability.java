package com.nornera.android.ads.private_;

import android.content.Context;

import com.nornera.android.core.util.ReflectionUtils;
import com.nornera.android.location.InLocoPrivate;

public class GeofencingAvailability
{
    /**
     * Null means not yet checked. Once set, the result is kept for the life of the process.
     */
    private static Boolean locationSdkPresent;

    /**
     * Checks if the location sdk is present in the integrating project.
     *
     * @return true if the location sdk is present in the project.
     */
    public synchronized static boolean isLocationSdkPresent()
    {
        // synchronized, so the reflection lookup runs at most once. Any exception counts as the
        // SDK being absent.
        if (locationSdkPresent == null)
        {
            try
            {
                locationSdkPresent = ReflectionUtils.isClassAvailable(
                        "com.nornera.android.location.InLoco");
            } catch (Exception e)
            {
                locationSdkPresent = false;
            }
        }
        return locationSdkPresent;
    }

    /**
     * Verify if the geofencing functionality is available.
     *
     * @param context The application context.
     * @return true if the geofencing is ready to be used.
     */
    public static boolean isGeofencingAvailable(Context context)
    {
        // InLocoPrivate is called only after the presence check passes.
        return isLocationSdkPresent()
                && InLocoPrivate.Geofencing.isAvailable(context);
    }
}
