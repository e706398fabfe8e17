package com.yoadx.yoadx.listener;

import android.content.Context;

import com.yoadx.yoadx.ad.model.YoadxAd;

/**
 * Stand-in for the yoadx ad network's impression listener (the network is not here).
 */
public interface AdImpressionListener {

    void onAdImpression(Context context, YoadxAd ad, String label, int appCode);

    void onAdSkipped();
}
