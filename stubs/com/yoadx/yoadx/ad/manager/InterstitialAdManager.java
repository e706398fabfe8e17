package com.yoadx.yoadx.ad.manager;

import android.content.Context;
import android.os.SystemClock;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.setting.AdConfigSetting;
import com.yoadx.yoadx.unit.AdSession;

/**
 * Stand-in for the yoadx ad network's full-screen ads (the network is not here). It answers
 * "no fill" unless the run supplied an ad; showing an ad reports its impression. After one is shown
 * the next waits the config's show interval.
 */
public class InterstitialAdManager {

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    /**
     * The ad unit of the full-screen ads.
     */
    private static final String UNIT = "yoadx-interstitial";

    private final AdSlot slot = new AdSlot(UNIT);

    /**
     * When the last ad was shown; -1 before the first.
     */
    private long lastShownAt = -1;

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    public void supply(YoadxAd ad) {
        slot.supply(ad);
    }

    public void loadAd(Context context) {
        slot.load();
    }

    public boolean isAdAvailable(Context context) {
        return slot.isLoaded();
    }

    /**
     * A full-screen ad shows only while the app is in the foreground. Returns whether one was
     * shown.
     */
    public boolean showAd(Context context) {
        if (!AdSession.isActive()) {
            return false;
        }
        long now = SystemClock.elapsedRealtime();
        if (lastShownAt >= 0 && now - lastShownAt < AdConfigSetting.getShowInterval()) {
            return false;
        }
        YoadxAd ad = slot.take();
        if (ad == null) {
            return false;
        }
        lastShownAt = now;
        AdManager.getInstance().notifyImpression(context, ad);
        return true;
    }
}
