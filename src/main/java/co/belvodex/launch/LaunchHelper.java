package co.belvodex.launch;

import android.app.Activity;

import com.yoadx.yoadx.ad.manager.InterstitialAdManager;

/**
 * Runs each time the home screen is launched: it loads the full-screen ad that the home screen
 * shows after a connection succeeds.
 */
public class LaunchHelper {

    public static void onLaunch(Activity activity) {
        InterstitialAdManager.getInstance().loadAd(activity);
    }
}
