package co.belvodex.ad;

import android.content.Context;

import com.yoadx.yoadx.ad.manager.InterstitialAdManager;

/**
 * Shows the app's full-screen (interstitial) ad when one has been loaded.
 */
public class InterstitialAdHelper {

    /**
     * Without a loaded ad nothing is shown.
     */
    public static void showAd(Context context) {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        if (manager.isAdAvailable(context)) {
            manager.showAd(context);
        }
    }
}
