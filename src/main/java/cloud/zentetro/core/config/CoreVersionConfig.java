package cloud.zentetro.core.config;

/**
 * The version of the core engine the app was built with. The engine gets the core version; the
 * build number and build time only name the build.
 */
public class CoreVersionConfig {

    private static int coreVersion = 0;

    public static void init(int coreVersion, int build, int buildTime) {
        CoreVersionConfig.coreVersion = coreVersion;
    }

    public static int getCoreVersion() {
        return coreVersion;
    }
}
