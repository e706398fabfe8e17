package cloud.zentetro.common.init;

/**
 * The host of the app's API server and the version of its API.
 */
public class ApiInitConstants {

    /**
     * An API version and the first path segment of its URLs.
     */
    public enum ApiVersion {
        V2("v2");

        private final String path;

        ApiVersion(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    private static String host;
    private static ApiVersion apiVersion;

    public static void init(String host, ApiVersion apiVersion) {
        ApiInitConstants.host = host;
        ApiInitConstants.apiVersion = apiVersion;
    }

    public static String getHost() {
        return host;
    }

    public static ApiVersion getApiVersion() {
        return apiVersion;
    }
}
