/*
 * Offers the store rating dialog at most once, for as long as the app's default preferences keep
 * the asked flag. notifyRateUs checks and sets that flag before building the dialog. Its rate
 * button, like any other caller, goes through openStorePage, which sends a market view intent for
 * the app's own package.
 */
package cloud.zentetro.common.more.rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cloud.zentetro.common.storage.SharedPrefUtils;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

/**
 * Asks the user to rate the app in the store, once, after a connection has succeeded.
 */
public class RateUsHelper {

    private static final String KEY_RATE_US_ASKED = "key_rate_us_asked";

    public static void notifyRateUs(final Activity activity) {
        // A finishing activity cannot host the dialog; returning before the flag is set leaves the
        // offer open for a later call.
        if (activity.isFinishing() || SharedPrefUtils.getBoolean(KEY_RATE_US_ASKED)) {
            return;
        }
        // The flag is set before the dialog appears, so tapping later, dismissing or leaving the
        // screen all count as asked.
        SharedPrefUtils.putBoolean(KEY_RATE_US_ASKED, true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_us_title)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.rate_us_rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage(activity);
                    }
                })
                .setNegativeButton(R.string.rate_us_later, null)
                .show();
    }

    /**
     * Opens the app's page in the store app, when the device has one.
     */
    public static void openStorePage(Activity activity) {
        // The market scheme with the app's own package name opens the app's listing in a store
        // app.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        // Without a store app that can handle the intent, startActivity would throw
        // ActivityNotFoundException; here the tap does nothing.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
