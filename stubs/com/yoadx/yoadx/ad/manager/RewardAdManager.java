package com.yoadx.yoadx.ad.manager;

import android.app.Activity;
import android.content.Context;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.listener.IAdVideoShowListener;
import com.yoadx.yoadx.unit.AdSession;

/**
 * Stand-in for the yoadx ad network's reward videos (the network is not here). It answers
 * "no fill" unless the run supplied an ad; a shown ad is watched to the end, so it rewards and
 * then closes.
 */
public class RewardAdManager {

    /**
     * The network's error code for "no ad to show".
     */
    public static final int ERROR_NO_FILL = 3;

    private static final RewardAdManager instance = new RewardAdManager();

    private final AdSlot slot = new AdSlot();

    public static RewardAdManager getInstance() {
        return instance;
    }

    public void supply(YoadxAd ad) {
        slot.supply(ad);
    }

    /**
     * Loads a supplied ad when none is loaded yet.
     */
    public boolean isAdAvailable(Context context) {
        return slot.load();
    }

    public void showAd(Activity activity, IAdVideoShowListener listener) {
        YoadxAd ad = AdSession.isActive() ? slot.take() : null;
        if (ad == null) {
            listener.onAdFailed("reward", "no fill", ERROR_NO_FILL);
            return;
        }
        listener.onAdShown(ad.getLabel(), "reward");
        AdManager.getInstance().notifyImpression(activity, ad);
        listener.onRewarded(ad.getLabel());
        listener.onAdClosed();
    }
}
