package cloud.zentetro.base.info;

/**
 * The host app's build facts, handed over once when the process starts, for the shared modules
 * (for example the notification's launch intent reads the package name here).
 */
public class AppBuildInfo {

    private static volatile AppBuildInfo instance = null;

    private final int versionCode;
    private final String versionName;
    private final String packageName;
    private final String channel;

    private AppBuildInfo(int versionCode, String versionName, String packageName, String channel) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.packageName = packageName;
        this.channel = channel;
    }

    public static void init(int versionCode, String versionName, String packageName, String channel) {
        instance = new AppBuildInfo(versionCode, versionName, packageName, channel);
    }

    /**
     * Returns null until init has run.
     */
    public static AppBuildInfo getInstance() {
        return instance;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getChannel() {
        return channel;
    }
}
