/*
 * Drives interstitial and rewarded ads through static IronSource calls and keeps no ad objects of
 * its own. Each load marks the loading flag and passes a new listener object to IronSource.a. The
 * interstitial load then also calls IronSource.f(). The listener callbacks update the base class's
 * loading flag and load time. Reward events go to the AdTrigger held in a field, which showReward
 * sets. The reward listener is built at load time, before any caller is known. Native methods do
 * nothing.
 */
package com.free.iab.vip.ad.provider;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import cloud.zentetro.common.logging.AppLogger;

import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.c.n;
import com.ironsource.mediationsdk.c.z;
import com.ironsource.mediationsdk.model.k;

public class QuinaryAdapter extends AdAdapter {

    /**
     * Set only when showReward goes ahead and never reset to null in this class, so it keeps the
     * trigger of the last successful showReward.
     */
    private AdTrigger adCallback = null;

    public QuinaryAdapter(int level) {
        super(level);
    }

    @Override
    public void loadInterstitial(final AppCompatActivity activity, final AdUnit adUnit) {
        markInterstitialLoading();

        // A new listener per load: a() calls onInterstitialLoaded, a(error) calls
        // onInterstitialFailed, c() starts another load, and the other callbacks only log.
        IronSource.a(new n() {
            @Override
            public void a() {
                AppLogger.info("1");

                onInterstitialLoaded();
            }

            @Override
            public void a(com.ironsource.mediationsdk.logger.b error) {
                AppLogger.info("error = " + error.toString());

                onInterstitialFailed();
            }

            @Override
            public void b() {
                AppLogger.info("1");
            }

            @Override
            public void c() {
                AppLogger.info("1");

                // Reloads directly, bypassing the enable flag and time gate.
                loadInterstitial(activity, adUnit);
            }

            @Override
            public void d() {
                AppLogger.info("1");
            }

            // Only logs; the loading flag and load time are left as they are.
            @Override
            public void b_(com.ironsource.mediationsdk.logger.b error) {
                AppLogger.info("error = " + error.toString());
            }

            @Override
            public void e() {
                AppLogger.info("1");
            }
        });

        IronSource.f();
    }

    /**
     * @return 是否展示成功
     */
    @Override
    public boolean showInterstitial(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        if (IronSource.h()) {
            IronSource.g();
            return true;
        }

        // Reached whenever IronSource.h() returns false; loadInterstitial is called without
        // checking interstitialLoading.
        loadInterstitial(activity, adUnit);
        return false;
    }

    @Override
    public void loadReward(final AppCompatActivity activity, final AdUnit adUnit) {
        markRewardLoading();

        // Unlike the interstitial path, no further IronSource call follows after the listener is
        // passed in.
        IronSource.a(new z() {
            @Override
            public void m_() {
                AppLogger.info("1");

                if (adCallback != null) {
                    adCallback.onOpened();
                }
            }

            @Override
            public void n_() {
                AppLogger.info("1");

                if (adCallback != null) {
                    adCallback.onClosed();
                }
            }

            @Override
            public void a_(boolean isAvailable) {
                AppLogger.info("available = " + isAvailable);

                // This one callback settles the reward load both ways: true stamps the time and
                // clears the flag, false only clears the flag.
                if (isAvailable) {
                    onRewardLoaded();
                } else {
                    onRewardFailed();
                }
            }

            @Override
            public void o_() {
                AppLogger.info("1");
            }

            @Override
            public void p_() {
                AppLogger.info("1");
            }

            @Override
            public void a(k reward) {
                AppLogger.info("1");

                if (adCallback != null) {
                    adCallback.onRewarded();
                }
            }

            @Override
            public void a_(com.ironsource.mediationsdk.logger.b error) {
                AppLogger.info("onRewardedVideoAdShowFailed@" + error.toString());

                if (adCallback != null) {
                    // The value of error.a() is turned into a string by concatenation before it is
                    // passed to onShowFailed.
                    adCallback.onShowFailed(error.a() + "");
                }
            }
        });
    }

    /**
     * @return 是否展示成功
     */
    @Override
    public boolean showReward(final AppCompatActivity activity, final AdUnit adUnit, final AdTrigger callback) {
        // The trigger is stored before IronSource.d() is called. When IronSource.e() returns
        // false, nothing is stored, no load is started, and false is returned.
        if (IronSource.e()) {
            adCallback = callback;

            IronSource.d();
            return true;
        }

        return false;
    }

    @Override
    public void loadNative(final AppCompatActivity activity, final AdUnit adUnit, final p<UnifiedNativeAd> nativeAd) {
    }

    @Override
    public boolean showNative(@NonNull final UnifiedNativeAd unifiedNativeAd, @NonNull final TemplateView templateView) {
        return false;
    }
}
