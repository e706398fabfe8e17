/*
 * Holds the ad unit and channel identifiers in process-wide static fields and sends a first-launch
 * report once per stored preference.
 */
package com.caldaza.ads;

import android.content.Context;

import com.caldaza.ads.utils.Constants;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.utils.PrefsUtils;

public class AdConfig {
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static String adUnitId;
    private static String channelId;

    public static void setAdUnitId(String adUnitId) {
        AdConfig.adUnitId = adUnitId;
    }

    public static String getAdUnitId() {
        return adUnitId;
    }

    public static void setChannelId(String channelId) {
        AdConfig.channelId = channelId;

    }

    public static String getChannelId() {
        return channelId;
    }

    public static void sendFirstLaunchReport(Context context) {
        try {
            // The preference defaults to true, so the first call posts the report. The flag is
            // cleared as soon as postAsync returns without throwing, whatever the request later
            // does.
            if (PrefsUtils.getBoolean(context, KEY_FIRST_LAUNCH, true)) {
                NetUtils.postAsync(context, Constants.FIRST_LAUNCH_URL, false);
                PrefsUtils.putBoolean(context, KEY_FIRST_LAUNCH, false);
            }
        } catch (Exception e) {
        }
    }
}
