package cloud.zentetro.common.init;

/**
 * The URL of the app's remote configuration.
 */
public class RemoteUrlConfig {

    private static String url;

    public static void init(String url) {
        RemoteUrlConfig.url = url;
    }
}
