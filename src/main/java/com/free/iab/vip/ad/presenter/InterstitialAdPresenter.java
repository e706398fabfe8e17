/*
 * Interstitial presenter: requestAds asks every entry's adapter to preload its interstitial, and
 * showAd walks the same weight-sorted entries and shows the first one whose adapter reports
 * success.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.utils.LogUtils;

import com.free.iab.vip.ad.AdLevels;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.AdTrigger;

public class InterstitialAdPresenter extends AdPresenter {

    public InterstitialAdPresenter(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void onCreated() {
        super.onCreated();
    }

    @Override
    protected void onResumed() {
        super.onResumed();
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
    }

    @Override
    protected void requestAds() {
        for (AdEntry entry : entries) {
            entry.getAdapter().tryLoadInterstitial(getActivity(), entry.getUnit());
            LogUtils.log("cai load adID = " + getAdId() + ", level = " + AdLevels.getLevelName(entry.getAdapter().getLevel()));
        }
    }

    @Override
    public void showAd(@Nullable AdTrigger trigger) {
        // Returns silently when ads are off or no slot was loaded, so callers need not check
        // first.
        if (!isAdEnabled() || getConfig() == null) {
            return;
        }

        // Entries are in ascending weight order, so the lowest-weight unit whose adapter returns
        // true is shown; the break stops after one, and only that success is reported.
        for (AdEntry entry : entries) {
            if (!entry.getUnit().isEnable()) {
                continue;
            }
            if (entry.getAdapter().showInterstitial(getActivity(), entry.getUnit(), trigger)) {
                AdReporter.report(getAdId(), entry.getAdapter().getLevel());
                LogUtils.log("cai showAd adId = " + getAdId() + ", level = " + AdLevels.getLevelName(entry.getAdapter().getLevel()));
                break;
            }
        }
    }
}
