/*
 * Serves the app's own interstitial and reward ads built from a CustomAdCfg and keeps at most one
 * of each in a field. A load creates the ad and calls its load method only when the field is empty
 * and the unit is a CustomAdCfg. Show passes the caller's trigger to the stored ad and returns
 * true whenever one exists. This class never calls the mark or on… hooks, so the base loading
 * flags stay false and the load times stay zero. tryLoad is then held back only by the unit's
 * enable flag. Native methods do nothing.
 */
package com.free.iab.vip.ad.provider;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import cloud.zentetro.common.logging.AppLogger;

import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.bean.CustomAdCfg;
import com.free.iab.vip.ad.custom.CustomInterstitialAd;
import com.free.iab.vip.ad.custom.CustomRewardAd;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TertiaryAdapter extends AdAdapter {

    /**
     * Never cleared in this class; once set, later loads return early and every show reuses the
     * same object.
     */
    private CustomInterstitialAd customInterstitial;
    private CustomRewardAd customReward;

    public TertiaryAdapter(int level) {
        super(level);
    }

    @Override
    public void loadInterstitial(final AppCompatActivity activity, final AdUnit adUnit) {
        AppLogger.info("loadCustomAd");

        // Makes repeated loads no-ops once an ad object exists.
        if (customInterstitial != null) {
            return;
        }

        // Any other AdUnit type is ignored and the field stays null, so showInterstitial keeps
        // returning false and retrying the load.
        if (adUnit instanceof CustomAdCfg) {
            final CustomAdCfg customAdCfg = (CustomAdCfg) adUnit;
            customInterstitial = new CustomInterstitialAd(activity.getApplicationContext(), customAdCfg);
            customInterstitial.load();
        }
    }

    /**
     * @return 是否展示成功
     */
    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        AppLogger.info("showCustomAd");
        // Returns true as soon as an object exists; its own loaded state is not checked here.
        if (customInterstitial != null) {
            customInterstitial.show(callback);
            return true;
        }

        loadInterstitial(activity, adUnit);
        return false;
    }

    @Override
    public void loadReward(final AppCompatActivity activity, final AdUnit adUnit) {
        AppLogger.info("1");

        if (customReward != null) {
            return;
        }

        if (adUnit instanceof CustomAdCfg) {
            final CustomAdCfg customAdCfg = (CustomAdCfg) adUnit;
            // Built with the activity itself, whereas the interstitial uses the application
            // context.
            customReward = new CustomRewardAd(activity, customAdCfg);
            customReward.load();
        }
    }

    /**
     * @return 是否展示成功
     */
    @Override
    public boolean showReward(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        AppLogger.info("showCustomAd");
        if (customReward != null) {
            customReward.show(callback);
            return true;
        }

        // Creates the reward ad only if the unit is a CustomAdCfg; the result is still false for
        // this call.
        loadReward(activity, adUnit);
        return false;
    }

    @Override
    public boolean showNative(@NonNull final UnifiedNativeAd unifiedNativeAd, @NonNull final TemplateView templateView) {
        return false;
    }

    @Override
    public void loadNative(final AppCompatActivity activity, final AdUnit adUnit, final p<UnifiedNativeAd> nativeAd) {
    }
}
