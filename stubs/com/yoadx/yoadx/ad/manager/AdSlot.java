package com.yoadx.yoadx.ad.manager;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.setting.AdConfigSetting;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in part of the yoadx ad network (the network is not here): the ads of one format. A load
 * fills the slot only with an ad that the run itself supplied; otherwise it is "no fill". Ads are
 * off while the app's ad config switches them off.
 */
class AdSlot {

    private final Deque<YoadxAd> supplied = new ArrayDeque<>();

    private YoadxAd loaded;

    synchronized void supply(YoadxAd ad) {
        supplied.add(ad);
    }

    /**
     * Returns whether an ad is loaded afterwards.
     */
    synchronized boolean load() {
        if (loaded == null && AdConfigSetting.isAdOn()) {
            loaded = supplied.poll();
        }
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
}
