package com.yoadx.yoadx.ad.manager;

import android.os.SystemClock;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.setting.AdConfigSetting;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in part of the yoadx ad network (the network is not here): the ads of one ad unit. A load
 * fills the slot only with an ad that the run itself supplied; otherwise it is "no fill". A load
 * waits the config's load timeout, retried its retry count, so an ad supplied meanwhile fills it.
 * The unit serves only while the config switches it on, and only ads of configured placements.
 */
class AdSlot {

    private final String unit;

    private final Deque<YoadxAd> supplied = new ArrayDeque<>();

    private YoadxAd loaded;

    /**
     * When the load still waiting for an ad began; -1 when none waits.
     */
    private long loadStartedAt = -1;

    AdSlot(String unit) {
        this.unit = unit;
    }

    synchronized void supply(YoadxAd ad) {
        supplied.add(ad);
        if (isLoading()) {
            fill();
        }
    }

    /**
     * Starts a load unless one is waiting. Returns whether an ad is loaded afterwards.
     */
    synchronized boolean load() {
        if (loaded == null && !isLoading()) {
            loadStartedAt = SystemClock.elapsedRealtime();
        }
        fill();
        return loaded != null;
    }

    synchronized boolean isLoaded() {
        return loaded != null;
    }

    /**
     * Hands out the loaded ad, which is used up; null when none is loaded.
     */
    synchronized YoadxAd take() {
        YoadxAd ad = loaded;
        loaded = null;
        return ad;
    }

    private boolean isLoading() {
        return loadStartedAt >= 0 && SystemClock.elapsedRealtime() - loadStartedAt < AdConfigSetting.getLoadWindow();
    }

    private void fill() {
        if (loaded != null || !AdConfigSetting.isUnitOn(unit)) {
            return;
        }
        YoadxAd ad;
        while ((ad = supplied.poll()) != null) {
            // Ads of a placement the config does not list are never shown.
            if (AdConfigSetting.isPlacementOn(ad.getLabel())) {
                loaded = ad;
                loadStartedAt = -1;
                return;
            }
        }
    }
}
