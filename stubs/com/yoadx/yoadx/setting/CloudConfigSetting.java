package com.yoadx.yoadx.setting;

/**
 * Stand-in for the yoadx ad network's cloud config setting (the network is not here). The host
 * and path are kept; the stand-in fetches nothing and works from the config the app sets.
 */
public class CloudConfigSetting {

    private static String host;
    private static String path;

    public static void init(String host, String path) {
        CloudConfigSetting.host = host;
        CloudConfigSetting.path = path;
    }
}
