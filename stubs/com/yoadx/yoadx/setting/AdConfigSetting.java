package com.yoadx.yoadx.setting;

import com.yoadx.yoadx.bean.config.AdCloudConfig;

import java.util.List;

/**
 * Stand-in for the yoadx ad network's config setting (the network is not here). The stand-in
 * managers follow the config the app sets: the switch, the ad units, the network's place in the
 * priority list, the placements, the load timeout with its retries, and the interval between
 * full-screen ads.
 */
public class AdConfigSetting {

    /**
     * The name of this network in the config's priority list.
     */
    private static final String NETWORK = "yoadx";

    private static volatile AdCloudConfig config;

    public static void setConfig(AdCloudConfig config) {
        AdConfigSetting.config = config;
    }

    /**
     * Ads are off until the app has set a config that switches them on.
     */
    public static boolean isAdOn() {
        AdCloudConfig current = config;
        return current != null && current.isAdSwitch();
    }

    /**
     * Whether the ad unit serves: ads are on, the config lists the unit and names this network in
     * its priority list (an unset list limits nothing).
     */
    public static boolean isUnitOn(String unit) {
        AdCloudConfig current = config;
        return isAdOn() && allows(current.getAdUnits(), unit) && allows(current.getAdPriority(), NETWORK);
    }

    /**
     * Whether ads of the placement (an ad's label) are shown.
     */
    public static boolean isPlacementOn(String placement) {
        AdCloudConfig current = config;
        return current != null && allows(current.getAdPlacements(), placement);
    }

    /**
     * How long a load waits for an ad, its retries included, in milliseconds.
     */
    public static long getLoadWindow() {
        AdCloudConfig current = config;
        return current == null ? 0 : current.getLoadTimeout() * (1 + Math.max(0, current.getRetryCount()));
    }

    /**
     * The least time between two full-screen ads, in milliseconds.
     */
    public static long getShowInterval() {
        AdCloudConfig current = config;
        return current == null ? 0 : current.getShowInterval();
    }

    private static boolean allows(List<String> names, String name) {
        return names == null || names.contains(name);
    }
}
