package co.belvodex.common.util;

import co.belvodex.BuildConfig;

/**
 * Package names the app works with.
 */
public class AppPackages {

    /**
     * The package whose launcher activity comes forward once connected: the app itself.
     */
    public static String getLaunchPackage() {
        return BuildConfig.APPLICATION_ID;
    }
}
