/*
 * Serves interstitial and rewarded ads through the Google Mobile Ads SDK and hands loaded native
 * ads to the caller's nativeAd object. Each load builds a fresh ad object and stores it in a field
 * only from its success callback. A failed request therefore leaves the field as it was. Show
 * methods display a stored, loaded ad with a listener that forwards open, close and reward events
 * to the caller's AdTrigger. On close they drop the ad and load again directly, skipping the base
 * class's enable and time checks. When nothing can be shown they may start a load and return
 * false.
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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class PrimaryAdapter extends AdAdapter {

    /**
     * Assigned only in the load listener's onAdLoaded and set back to null by clearInterstitial
     * after the ad closes.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    public PrimaryAdapter(int level) {
        super(level);
    }

    @Override
    public void loadInterstitial(final AppCompatActivity activity, final AdUnit adUnit) {
        // Marked before the request is built, so a tryLoadInterstitial or showInterstitial during
        // the request sees a load in flight and does not start another.
        markInterstitialLoading();

        // A new ad object per request. The field keeps its earlier value until this one reports
        // onAdLoaded.
        final InterstitialAd interstitial = new InterstitialAd(activity.getApplicationContext());
        interstitial.setAdUnitId(adUnit.getUnitId());
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                AppLogger.info("onAdLoaded");
                interstitialAd = interstitial;
                onInterstitialLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                AppLogger.info("onAdFailedToLoad@" + errorCode);
                onInterstitialFailed();
            }

        });

        interstitial.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // Replaces the listener set at load time, so from here on this object reports only
            // open and close to the caller.
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    if (callback != null) {
                        callback.onClosed();
                    }
                    // Clearing before the reload means showInterstitial returns false during the
                    // new request, rather than reaching the spent ad.
                    clearInterstitial();
                    // Called directly, not through tryLoadInterstitial, so neither the unit's
                    // enable flag nor the 25-minute gate applies here.
                    loadInterstitial(activity, adUnit);
                }

                @Override
                public void onAdOpened() {
                    if (callback != null) {
                        callback.onOpened();
                    }
                }
            });

            interstitialAd.show();

            return true;
        }

        // A non-null ad that has not loaded is left alone. Only a missing ad with no load pending
        // triggers a load here, again without the gate.
        if (interstitialAd == null && !interstitialLoading) {
            loadInterstitial(activity, adUnit);
        }

        return false;
    }

    @Override
    public void loadNative(final AppCompatActivity activity, final AdUnit adUnit,
                           final p<UnifiedNativeAd> nativeAd) {
        markNativeLoading();

        // A successful load goes to onNativeAdLoaded; a failure only clears the native loading
        // flag. No native ad object is kept in a field of this class.
        AdLoader adLoader = new AdLoader.Builder(activity.getApplicationContext(), adUnit.getUnitId())
                .forUnifiedNativeAd(unifiedNativeAd -> onNativeAdLoaded(nativeAd, unifiedNativeAd))
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        AppLogger.error("onAdFailedToLoad errorCode = " + errorCode);
                        onNativeFailed();
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean showNative(@NonNull final UnifiedNativeAd unifiedNativeAd,
                              @NonNull final TemplateView templateView) {
        // Binds nothing to the view and returns true for any input.
        return true;
    }

    /**
     * Stamps the load time first, then destroys the ad returned by nativeAd.b() if there is one,
     * and only then passes the new ad to nativeAd.b(unifiedNativeAd).
     */
    private void onNativeAdLoaded(final p<UnifiedNativeAd> nativeAd,
                                  UnifiedNativeAd unifiedNativeAd) {
        onNativeLoaded();
        destroyPreviousNativeAd(nativeAd);
        nativeAd.b(unifiedNativeAd);
    }

    /**
     * A null result means there is nothing to destroy.
     */
    private void destroyPreviousNativeAd(p<UnifiedNativeAd> nativeAd) {
        UnifiedNativeAd old = nativeAd.b();
        if (old != null) {
            old.destroy();
        }
    }

    @Override
    public void loadReward(final AppCompatActivity activity, final AdUnit adUnit) {
        markRewardLoading();

        final RewardedAd rewardedAd = new RewardedAd(activity, adUnit.getUnitId());
        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

            @Override
            public void onRewardedAdLoaded() {
                AppLogger.info("onRewardedAdLoaded");
                // Qualified with PrimaryAdapter.this because the local rewardedAd shadows the
                // field.
                PrimaryAdapter.this.rewardedAd = rewardedAd;
                onRewardLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                AppLogger.info("onRewardedAdFailedToLoad@" + errorCode);
                onRewardFailed();
            }
        });
    }

    @Override
    public boolean showReward(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            AppLogger.info("1");
            rewardedAd.show(activity, new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    if (callback != null) {
                        callback.onOpened();
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    if (callback != null) {
                        callback.onClosed();
                    }

                    // Dropping the ad, then reloading, sets rewardLoading, so a showReward during
                    // the reload returns false without starting a second request.
                    PrimaryAdapter.this.rewardedAd = null;
                    // Direct call, so the enable flag and time gate are bypassed.
                    loadReward(activity, adUnit);
                }

                // Reports the earned reward through callback.onRewarded, separately from the close
                // event.
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (callback != null) {
                        callback.onRewarded();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    AppLogger.info("onRewardedAdFailedToShow@" + errorCode);
                    // The spent ad is dropped, so the next showReward loads a new one.
                    PrimaryAdapter.this.rewardedAd = null;
                    if (callback != null) {
                        // The numeric code is passed as a decimal string, e.g. 3 becomes "3".
                        callback.onShowFailed(errorCode + "");
                    }
                }
            });

            return true;
        }

        // As with interstitials, only a missing ad with no load pending triggers a load, and it
        // bypasses the time gate.
        if (rewardedAd == null && !rewardLoading) {
            loadReward(activity, adUnit);
        }

        return false;
    }

    /**
     * Only drops the reference; the ad object itself is not destroyed here.
     */
    private void clearInterstitial() {
        interstitialAd = null;
    }
}
