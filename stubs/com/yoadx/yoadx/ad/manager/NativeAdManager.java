package com.yoadx.yoadx.ad.manager;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.setting.NativeAdStyle;

/**
 * Stand-in for the yoadx ad network's native ads (the network is not here). It answers "no fill"
 * unless the run supplied an ad; a filled ad is shown as its label in the app's native ad style.
 */
public class NativeAdManager {

    private static final NativeAdManager instance = new NativeAdManager();

    /**
     * The ad unit of the native ads.
     */
    private static final String UNIT = "yoadx-native";

    private final AdSlot slot = new AdSlot(UNIT);

    public static NativeAdManager getInstance() {
        return instance;
    }

    public void supply(YoadxAd ad) {
        slot.supply(ad);
    }

    /**
     * Puts a loaded ad into the container, in place of what it held. Returns whether it did.
     */
    public boolean loadAd(Context context, ViewGroup container) {
        if (!slot.load()) {
            return false;
        }
        YoadxAd ad = slot.take();
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setPadding(24, 24, 24, 24);
        view.setText(ad.getLabel());
        if (NativeAdStyle.getBackground() != 0) {
            view.setBackgroundResource(NativeAdStyle.getBackground());
            view.setTextColor(context.getResources().getColor(NativeAdStyle.getTitleColor()));
        }
        container.removeAllViews();
        container.addView(view);
        AdManager.getInstance().notifyImpression(context, ad);
        return true;
    }
}
