package com.caldaza.ads.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.caldaza.ads.DeviceType;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

/**
 * Screen facts the ads are laid out by. init saves the screen resolution, which the request
 * headers and the signature read later from a plain Context.
 */
public class AdSettings {

    /**
     * Saves the activity's screen resolution, e.g. "1080x1920".
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        PrefsUtils.putString(activity, Constants.PREF_KEY_RESOLUTION,
                metrics.widthPixels + "x" + metrics.heightPixels);
    }

    /**
     * The saved resolution, or the current one when init has not run yet.
     */
    public static String getResolution(Context context) {
        String resolution = PrefsUtils.getString(context, Constants.PREF_KEY_RESOLUTION);
        if (resolution.isEmpty()) {
            resolution = getScreenWidth(context) + "x" + getScreenHeight(context);
        }
        return resolution;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * The popup layouts follow the orientation: 1 portrait, 2 landscape.
     */
    public static int getLayoutType(Context context) {
        return getOrientation(context);
    }

    public static int getDeviceType(Context context) {
        return context.getResources().getBoolean(R.bool.isTablet)
                ? DeviceType.TYPE_TABLET : DeviceType.TYPE_PHONE;
    }
}
