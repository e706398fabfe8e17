package com.caldaza.ads.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the device's advertising id from Google Play services.
 */
public class AdIdHelper {
    private static AdIdHelper instance;
    private final Context context;

    private AdIdHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdIdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdHelper(context);
        }
        return instance;
    }

    /**
     * Blocks, so call it off the main thread. Throws when Play services are missing or fail.
     */
    public String getAdvertisingId() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}
