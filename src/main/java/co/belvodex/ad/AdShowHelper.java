package co.belvodex.ad;

import android.app.Activity;

/**
 * Shows the home screen's full-screen ad, e.g. once a connection has succeeded.
 */
public class AdShowHelper {

    public static void show(Activity activity) {
        InterstitialAdHelper.showAd(activity);
    }
}
