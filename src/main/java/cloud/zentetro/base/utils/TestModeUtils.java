package cloud.zentetro.base.utils;

/**
 * Test mode makes API requests present a fixed network and language (mcc 510, mnc 0, en). It is
 * off in this release build.
 */
public class TestModeUtils {
    private static final boolean TEST_MODE = false;

    public static boolean isTestMode() {
        return TEST_MODE;
    }
}
