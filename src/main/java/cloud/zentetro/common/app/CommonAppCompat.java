package cloud.zentetro.common.app;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cloud.zentetro.common.storage.SharedPrefUtils;

/**
 * Differences between Android versions that the shared modules smooth over.
 */
public class CommonAppCompat {

    private static final String KEY_ASKED_SYSTEM_ALERT_WINDOW = "key_asked_system_alert_window";

    /**
     * From Android 6 an app that declares SYSTEM_ALERT_WINDOW must also be allowed to draw over
     * other apps in the system settings. When the app declares it and the user has not allowed it,
     * the settings page is opened once.
     */
    public static void notifyShowSystemAlertWindow(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity)
                || !declaresSystemAlertWindow(activity)
                || SharedPrefUtils.getBoolean(KEY_ASKED_SYSTEM_ALERT_WINDOW)) {
            return;
        }
        SharedPrefUtils.putBoolean(KEY_ASKED_SYSTEM_ALERT_WINDOW, true);
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName())));
    }

    private static boolean declaresSystemAlertWindow(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
        }
        return false;
    }
}
