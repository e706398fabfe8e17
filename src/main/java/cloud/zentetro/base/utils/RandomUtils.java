/*
 * Builds random strings from 62 letters and digits, using a SecureRandom.
 */
package cloud.zentetro.base.utils;

import java.security.SecureRandom;

public class RandomUtils {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random string of letters and digits of the given length.
     */
    public static String randomString(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // nextInt(62) picks an index 0..61, each character equally likely; length 0 gives an
            // empty string.
            text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return text.toString();
    }
}
