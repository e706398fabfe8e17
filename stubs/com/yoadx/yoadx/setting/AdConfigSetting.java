package com.yoadx.yoadx.setting;

import com.yoadx.yoadx.bean.config.AdCloudConfig;

/**
 * Stand-in for the yoadx ad network's config setting (the network is not here).
 */
public class AdConfigSetting {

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
}
