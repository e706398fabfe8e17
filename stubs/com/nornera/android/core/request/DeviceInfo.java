// Stand-in for the missing com.nornera SDK part DeviceInfo: the device's model and identifiers sent with error reports.
package com.nornera.android.core.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nornera.android.core.storage.preferences.PreferencesManager;

import java.util.UUID;

public final class DeviceInfo
{
    public static final int osVersion = Build.VERSION.SDK_INT;

    public static final String deviceModel = Build.MODEL;

    public static final String deviceManufacturer = Build.MANUFACTURER;

    private DeviceInfo()
    {
    }

    public static String getMadId(Context context)
    {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Null when Google Play services cannot tell it, or the user limits ad tracking.
     */
    public static String getGoogleAid(Context context)
    {
        try
        {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.isLimitAdTrackingEnabled() ? null : info.getId();
        }
        catch (Throwable e)
        {
            return null;
        }
    }

    /**
     * The SDK's own id of this installation, made on first use.
     */
    public static synchronized String getIlmId(Context context)
    {
        PreferencesManager.Preferences preferences = PreferencesManager.with(context).open("com.nornera.android.core.request.DeviceInfo");
        String id = preferences.getString("ilm_id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            preferences.putString("ilm_id", id).commit();
        }
        return id;
    }
}
