/*
 * Replaces PrimaryAdapter's interstitials with Google Ad Manager publisher interstitials kept in a
 * field of this class. It turns native ads off and inherits reward loading and showing unchanged.
 * The field is set only when a load succeeds. Closing a shown ad clears it and loads again
 * directly.
 */
package com.free.iab.vip.ad.provider;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import cloud.zentetro.common.logging.AppLogger;

import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class SecondaryAdapter extends PrimaryAdapter {

    /**
     * Separate from the parent's private interstitial field, which stays unused because both
     * interstitial methods are overridden here.
     */
    private PublisherInterstitialAd publisherInterstitialAd;

    public SecondaryAdapter(int level) {
        super(level);
    }

    @Override
    public void loadInterstitial(final AppCompatActivity activity, final AdUnit adUnit) {
        markInterstitialLoading();

        final PublisherInterstitialAd publisherInterstitial = new PublisherInterstitialAd(activity.getApplicationContext());
        publisherInterstitial.setAdUnitId(adUnit.getUnitId());
        publisherInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                AppLogger.info("loadAdxAd onAdLoaded");
                // Stored only on success, so the field is either null or an ad that has finished
                // loading.
                publisherInterstitialAd = publisherInterstitial;
                onInterstitialLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppLogger.info("loadAdxAd onAdFailedToLoad@" + errorCode);
                onInterstitialFailed();
            }

        });

        publisherInterstitial.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * @return 是否展示成功
     */
    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        if (publisherInterstitialAd != null && publisherInterstitialAd.isLoaded()) {
            AppLogger.info("showAdxAd");
            // Replaces the load-time listener so that open and close now reach the caller's
            // trigger.
            publisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onClosed();
                    }

                    // Cleared before the reload, so a show during the reload skips the spent ad
                    // and returns false.
                    SecondaryAdapter.this.publisherInterstitialAd = null;
                    loadInterstitial(activity, adUnit);
                }

                @Override
                public void onAdOpened() {
                    if (callback != null) {
                        callback.onOpened();
                    }
                }
            });

            publisherInterstitialAd.show();

            return true;
        }

        // Only the null check guards this load; interstitialLoading is not consulted, unlike in
        // the parent.
        if (publisherInterstitialAd == null) {
            loadInterstitial(activity, adUnit);
        }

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
