/*
 * Rewarded presenter: requestAds asks each entry's adapter to preload a rewarded ad, and showAd
 * passes the trigger to the adapters in ascending weight order until one shows, then reports that
 * adapter's level.
 */
package com.free.iab.vip.ad.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.utils.LogUtils;

import com.free.iab.vip.ad.AdLevels;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.AdTrigger;

public class RewardedAdPresenter extends AdPresenter {

    public RewardedAdPresenter(@NonNull AppCompatActivity activity) {
        super(activity);
    }

    @Override
    protected void requestAds() {
        for (AdEntry entry : entries) {
            entry.getAdapter().tryLoadReward(getActivity(), entry.getUnit());
            LogUtils.log("cai load adID = " + getAdId() + ", level = " + AdLevels.getLevelName(entry.getAdapter().getLevel()));
        }
    }

    @Override
    public void showAd(@Nullable AdTrigger trigger) {
        if (!isAdEnabled() || getConfig() == null) {
            return;
        }

        // Only the first adapter returning true is shown and reported; if none succeeds, nothing
        // is reported.
        for (AdEntry entry : entries) {
            if (!entry.getUnit().isEnable()) {
                continue;
            }
            if (entry.getAdapter().showReward(getActivity(), entry.getUnit(), trigger)) {
                AdReporter.report(getAdId(), entry.getAdapter().getLevel());
                LogUtils.log("cai showAd adId = " + getAdId() + ", level = " + AdLevels.getLevelName(entry.getAdapter().getLevel()));
                break;
            }
        }
    }
}
