package cloud.zentetro.common.app;

import android.app.Activity;

/**
 * Differences between Android versions that the shared modules smooth over.
 */
public class CommonAppCompat {

    /**
     * From Android 6 the user must allow an app that declares SYSTEM_ALERT_WINDOW to show windows
     * over other apps. This app shows no such window and does not declare the permission, so
     * there is nothing to ask the user for.
     */
    public static void notifyShowSystemAlertWindow(Activity activity) {
    }
}
