package cloud.zentetro.common.util;

import android.util.Log;

/**
 * The log of the app's shared code.
 */
public class LogUtils {

    public static void printError(String tag, Exception e) {
        Log.e(tag, e.getMessage(), e);
    }
}
