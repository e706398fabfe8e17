package com.yoadx.yoadx.ad.manager;

import android.content.Context;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.unit.AdSession;

/**
 * Stand-in for the yoadx ad network's full-screen ads (the network is not here). It answers
 * "no fill" unless the run supplied an ad; showing an ad reports its impression.
 */
public class InterstitialAdManager {

    private static final InterstitialAdManager instance = new InterstitialAdManager();

    private final AdSlot slot = new AdSlot();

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
        YoadxAd ad = slot.take();
        if (ad == null) {
            return false;
        }
        AdManager.getInstance().notifyImpression(context, ad);
        return true;
    }
}
