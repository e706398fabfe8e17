package com.yoadx.yoadx.ad.manager;

import android.content.Context;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.listener.AdImpressionListener;

/**
 * Stand-in for the yoadx ad network's manager (the network is not here): it tells the app's
 * impression listener about every ad the stand-in managers show.
 */
public class AdManager {

    private static final AdManager instance = new AdManager();

    private AdImpressionListener listener;

    public static AdManager getInstance() {
        return instance;
    }

    public void setAdImpressionListener(AdImpressionListener listener) {
        this.listener = listener;
    }

    void notifyImpression(Context context, YoadxAd ad) {
        AdImpressionListener current = listener;
        if (current != null) {
            current.onAdImpression(context, ad, ad.getLabel(), ad.getAppCode());
        }
    }
}
