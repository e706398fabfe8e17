package cloud.zentetro.common.init;

/**
 * The app's name, icons and notification colour (resource ids), its contact address and its
 * encrypted app info, which is kept as given.
 */
public class AppInfoConfig {

    private static int launcherIcon;
    private static int appName;
    private static int notificationIcon;
    private static int notificationColor;
    private static int option;
    private static String contactEmail;
    private static String encryptedInfo;
    private static String encryptedInfoKey;

    /**
     * The fifth value is kept as given; no part of the app reads it.
     */
    public static void init(int launcherIcon, int appName, int notificationIcon, int notificationColor, int option,
                            String contactEmail, String encryptedInfo, String encryptedInfoKey) {
        AppInfoConfig.launcherIcon = launcherIcon;
        AppInfoConfig.appName = appName;
        AppInfoConfig.notificationIcon = notificationIcon;
        AppInfoConfig.notificationColor = notificationColor;
        AppInfoConfig.option = option;
        AppInfoConfig.contactEmail = contactEmail;
        AppInfoConfig.encryptedInfo = encryptedInfo;
        AppInfoConfig.encryptedInfoKey = encryptedInfoKey;
    }

    public static int getLauncherIcon() {
        return launcherIcon;
    }

    public static int getAppName() {
        return appName;
    }

    public static int getNotificationIcon() {
        return notificationIcon;
    }

    public static int getNotificationColor() {
        return notificationColor;
    }
}
