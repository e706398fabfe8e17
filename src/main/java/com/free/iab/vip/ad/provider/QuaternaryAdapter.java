/*
 * Shows interstitials from the Facebook Audience Network SDK; the reward and native methods do
 * nothing or return false. A single field holds the current interstitial. Every load destroys the
 * previous one and creates a new one, and that ad's listener drives the base class's loading flag
 * and load time. After an ad is dismissed it is destroyed and another is requested at once. The
 * first load error in this adapter's lifetime triggers one immediate retry.
 */
package com.free.iab.vip.ad.provider;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import cloud.zentetro.common.logging.AppLogger;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class QuaternaryAdapter extends AdAdapter {

    /**
     * Shared by every listener this instance creates, so the one-time retry happens once per
     * adapter, not once per load.
     */
    private boolean firstErrorPending = true;
    private InterstitialAd facebookInterstitial = null;

    public QuaternaryAdapter(int level) {
        super(level);
    }

    @Override
    public void loadInterstitial(final AppCompatActivity activity, final AdUnit adUnit) {
        AppLogger.trace("1");

        markInterstitialLoading();

        // The field is set before loading, so it may hold an ad that has not loaded yet. That is
        // why showInterstitial checks isAdLoaded. An ad it held before is destroyed first.
        destroyInterstitial();
        // Built from the application rather than the activity.
        facebookInterstitial = new InterstitialAd(activity.getApplication(), adUnit.getUnitId());
        facebookInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                AppLogger.trace("1 loadFBANAd");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                AppLogger.trace("1 loadFBANAd");

                // Destroys the dismissed ad before requesting a new one; this request bypasses the
                // enable flag and time gate.
                destroyInterstitial();
                loadInterstitial(activity, adUnit);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                AppLogger.error("loadFBANAd code = " + adError.getErrorCode() + ", msg = " + adError.getErrorMessage());

                // The flag is cleared first, and the retry below sets it again, so it reads as
                // loading while the retry runs.
                onInterstitialFailed();

                // retry once after the first failure
                if (firstErrorPending) {
                    loadInterstitial(activity, adUnit);
                    // Set to false after the retry starts; from then on, errors in any load only
                    // clear the flag and are not retried.
                    firstErrorPending = false;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                AppLogger.trace("1 loadFBANAd");
                onInterstitialLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                AppLogger.trace("1 loadFBANAd");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                AppLogger.trace("1 loadFBANAd");
            }
        });
        facebookInterstitial.loadAd();
    }

    private void destroyInterstitial() {
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }
    }

    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        // Both checks are needed, because the field can hold an ad whose request has not finished
        // or has failed.
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            AppLogger.info("1");
            facebookInterstitial.show();
            return true;
        }

        // This runs even when an ad exists but is still loading. It starts a new request, which
        // destroys and replaces the ad in the field.
        loadInterstitial(activity, adUnit);
        return false;
    }

    /**
     * Empty, so tryLoadReward passes its checks every time and nothing happens; rewardLoading
     * stays false.
     */
    @Override
    public void loadReward(final AppCompatActivity activity, final AdUnit adUnit) {
    }

    @Override
    public boolean showReward(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        return false;
    }

    /**
     * Empty, so tryLoadNative has no effect and the native loading flag stays false.
     */
    @Override
    public void loadNative(final AppCompatActivity activity, final AdUnit adUnit, final p<UnifiedNativeAd> nativeAd) {
    }

    @Override
    public boolean showNative(@NonNull final UnifiedNativeAd unifiedNativeAd, @NonNull final TemplateView templateView) {
        return false;
    }
}
