package cloud.zentetro.base.utils;

import cloud.zentetro.base.info.AppBuildInfo;

/**
 * The app's identity as the API requests name it, read from AppBuildInfo.
 */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The app's version code.
     */
    public String getClientVersion() {
        return String.valueOf(AppBuildInfo.getInstance().getVersionCode());
    }

    public String getPackageName() {
        return AppBuildInfo.getInstance().getPackageName();
    }
}
