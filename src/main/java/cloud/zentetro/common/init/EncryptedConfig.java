package cloud.zentetro.common.init;

/**
 * The app's encrypted configuration and its key, kept as given.
 */
public class EncryptedConfig {

    private static String encrypted;
    private static String key;

    public static void init(String encrypted, String key) {
        EncryptedConfig.encrypted = encrypted;
        EncryptedConfig.key = key;
    }
}
