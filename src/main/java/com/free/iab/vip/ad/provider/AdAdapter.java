/*
 * Gates ad loading for one ad provider across three formats: interstitial, native and reward.
 * Callers go through the final tryLoad methods. Each calls the subclass's load method only when
 * the unit is enabled, no load of that format is in flight, and the last successful load of that
 * format was at least 25 minutes ago or never happened. Subclasses set the in-flight flag with the
 * mark methods when a request starts. They clear it through the on…Loaded and on…Failed hooks, and
 * only the loaded hooks stamp the load time, so a failure does not start a new wait.
 */
package com.free.iab.vip.ad.provider;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.p;

import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public abstract class AdAdapter {

    /**
     * 25 * 60 * 1000 = 1,500,000 ms, compared against SystemClock.elapsedRealtime, which counts
     * time since boot including deep sleep and ignores wall-clock changes.
     */
    private static final long RETRY_INTERVAL_MS = 25 * 60 * 1000;

    /**
     * Set once by the constructor and only read back through getLevel; nothing in this class
     * decides anything from it.
     */
    private int level = 0;

    /**
     * Zero means no successful load yet, which canLoadInterstitial treats as loadable at once.
     */
    private long interstitialLoadTime = 0;
    /**
     * Protected so subclasses can read it, as PrimaryAdapter does before starting a load from
     * showInterstitial.
     */
    protected boolean interstitialLoading = false;

    private long nativeLoadTime = 0;
    private boolean nativeLoading = false;

    private long rewardLoadTime = 0;
    protected boolean rewardLoading = false;

    public AdAdapter(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * All three checks must pass. For example, an enabled unit whose interstitial loaded 10
     * minutes ago is skipped, while one that loaded 30 minutes ago is loaded again.
     */
    public final void tryLoadInterstitial(AppCompatActivity activity, AdUnit adUnit) {
        if (adUnit.isEnable() && !interstitialLoading && canLoadInterstitial()) {
            loadInterstitial(activity, adUnit);
        }
    }

    public final void tryLoadNative(AppCompatActivity activity, AdUnit adUnit, p<UnifiedNativeAd> nativeSrc) {
        if (adUnit.isEnable() && !nativeLoading && canLoadNative()) {
            loadNative(activity, adUnit, nativeSrc);
        }
    }

    public final void tryLoadReward(AppCompatActivity activity, AdUnit adUnit) {
        if (adUnit.isEnable() && !rewardLoading && canLoadReward()) {
            loadReward(activity, adUnit);
        }
    }

    abstract public boolean showInterstitial(AppCompatActivity activity, AdUnit adUnit, AdTrigger callback);

    abstract public boolean showNative(@NonNull final UnifiedNativeAd unifiedNativeAd,
                                       @NonNull final TemplateView templateView);

    abstract public boolean showReward(AppCompatActivity activity, AdUnit adUnit, AdTrigger callback);

    protected abstract void loadInterstitial(AppCompatActivity activity, AdUnit adUnit);

    protected abstract void loadNative(AppCompatActivity activity, AdUnit adUnit, p<UnifiedNativeAd> src);

    protected abstract void loadReward(AppCompatActivity activity, AdUnit adUnit);

    /**
     * Subclasses must call this when a request starts; otherwise a second tryLoadInterstitial
     * during the request would start a duplicate.
     */
    protected void markInterstitialLoading() {
        interstitialLoading = true;
    }

    /**
     * Only success stamps the time, so only success starts the 25-minute wait; clearing the flag
     * lets the next tryLoad pass once that wait ends.
     */
    protected void onInterstitialLoaded() {
        interstitialLoadTime = SystemClock.elapsedRealtime();
        interstitialLoading = false;
    }

    /**
     * Clears the flag without touching the time, so the next tryLoad can retry at once unless an
     * earlier success is still inside the window.
     */
    protected void onInterstitialFailed() {
        interstitialLoading = false;
    }

    protected void markNativeLoading() {
        nativeLoading = true;
    }

    protected void onNativeLoaded() {
        nativeLoadTime = SystemClock.elapsedRealtime();
        nativeLoading = false;
    }

    protected void onNativeFailed() {
        nativeLoading = false;
    }

    protected void markRewardLoading() {
        rewardLoading = true;
    }

    protected void onRewardLoaded() {
        rewardLoadTime = SystemClock.elapsedRealtime();
        rewardLoading = false;
    }

    protected void onRewardFailed() {
        rewardLoading = false;
    }

    /**
     * Example: a load stamped at 1,000,000 ms gives a difference of 1,000,000 at 2,000,000 ms,
     * below 1,500,000, so false. At 2,500,000 ms the difference equals the interval, so true.
     */
    private boolean canLoadInterstitial() {
        return interstitialLoadTime == 0 || (SystemClock.elapsedRealtime() - interstitialLoadTime) >= RETRY_INTERVAL_MS;
    }

    private boolean canLoadNative() {
        return nativeLoadTime == 0 || (SystemClock.elapsedRealtime() - nativeLoadTime) >= RETRY_INTERVAL_MS;
    }

    private boolean canLoadReward() {
        return rewardLoadTime == 0 || (SystemClock.elapsedRealtime() - rewardLoadTime) >= RETRY_INTERVAL_MS;
    }
}
