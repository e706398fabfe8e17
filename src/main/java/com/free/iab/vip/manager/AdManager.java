/*
 * Process-wide singleton that starts the ad SDKs and owns five presenters, one per slot. init must
 * run first with an activity: it initializes Audience Network and IronSource, then builds the
 * presenters from the service's AdConfig or, when that is null, from the service's own slot
 * getters. After that, the load and show methods delegate to the matching presenter. The
 * adsEnabled flag here is what every presenter's isAdEnabled reads.
 */
package com.free.iab.vip.manager;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.common.error.report.ErrorReporter;

import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.presenter.InterstitialAdPresenter;
import com.free.iab.vip.ad.presenter.NativeAdPresenter;
import com.free.iab.vip.ad.presenter.PresenterFactory;
import com.free.iab.vip.ad.presenter.RewardedAdPresenter;
import com.free.iab.vip.services.AppServiceHolder;
import com.ironsource.mediationsdk.IronSource;

public class AdManager {
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls still share one
     * instance.
     */
    private static AdManager instance = null;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AppCompatActivity activity;
    private Application application;
    private AdConfig config;

    private NativeAdPresenter nativePresenter;
    private NativeAdPresenter secondNativePresenter;
    private InterstitialAdPresenter interstitialPresenter;
    private InterstitialAdPresenter secondInterstitialPresenter;
    private RewardedAdPresenter rewardedPresenter;

    /**
     * Starts true, so presenters load unless setAdsEnabled(false) runs first.
     */
    private boolean adsEnabled = true;

    private AdManager() {
    }

    /**
     * The activity is kept for the SDK calls and handed to every presenter, which registers
     * lifecycle observers on it; calling init again builds new presenters in place of the old
     * ones.
     */
    public void init(@NonNull AppCompatActivity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
        // With no service holder, neither the SDKs nor the presenters are set up, so the load and
        // show methods below require a successful init first.
        if (AppServiceHolder.getInstance() == null) {
            ErrorReporter.report(1);
            return;
        }
        // Both SDKs are started before any presenter is built and its slot loaded.
        initAudienceNetwork();
        initIronSource();
        loadPresenters(activity);
    }

    private void initIronSource() {
        IronSource.init(
                activity,
                AppServiceHolder.getInstance().getIronSourceAppKey(),
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO);
    }

    private void initAudienceNetwork() {
        AudienceNetworkInitializer.initialize(application);
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    private AppCompatActivity getActivity() {
        return activity;
    }

    private void loadPresenters(AppCompatActivity activity) {
        config = AppServiceHolder.getInstance().getConfig();
        // Without a loaded config, the service's own ad slots are used
        if (config != null) {
            // Building a presenter only sorts its entries; nothing is requested until a load
            // method below runs.
            interstitialPresenter = PresenterFactory.create(InterstitialAdPresenter.class, activity, config.getConnectedAdSlot(), true);
            secondInterstitialPresenter = PresenterFactory.create(InterstitialAdPresenter.class, activity, config.getDisconnectedAdSlot(), true);
            nativePresenter = PresenterFactory.create(NativeAdPresenter.class, activity, config.getCommonNativeAdSlot(), false);
            rewardedPresenter = PresenterFactory.create(RewardedAdPresenter.class, activity, config.getUnblockServerAdSlot(), true);
            secondNativePresenter = PresenterFactory.create(NativeAdPresenter.class, activity, config.getResultNativeAdSlot(), false);
        } else {
            interstitialPresenter = PresenterFactory.create(InterstitialAdPresenter.class, activity, AppServiceHolder.getInstance().getConnectedAdSlot(), true);
            secondInterstitialPresenter = PresenterFactory.create(InterstitialAdPresenter.class, activity, AppServiceHolder.getInstance().getDisconnectedAdSlot(), true);
            nativePresenter = PresenterFactory.create(NativeAdPresenter.class, activity, AppServiceHolder.getInstance().getCommonNativeAdSlot(), false);
            rewardedPresenter = PresenterFactory.create(RewardedAdPresenter.class, activity, AppServiceHolder.getInstance().getUnblockServerAdSlot(), true);
            secondNativePresenter = PresenterFactory.create(NativeAdPresenter.class, activity, AppServiceHolder.getInstance().getResultNativeAdSlot(), false);
        }

    }

    public NativeAdPresenter getNativePresenter() {
        return nativePresenter;
    }

    public NativeAdPresenter getSecondNativePresenter() {
        return secondNativePresenter;
    }

    /**
     * Preloads only the second interstitial presenter; the first interstitial and the rewarded
     * presenter have their own load methods.
     */
    public void loadAds() {
        if(isAdsEnabled()){
            secondInterstitialPresenter.loadAd();
        }
    }

    public void loadInterstitial() {
        if(isAdsEnabled()){
            interstitialPresenter.loadAd();
        }

    }

    /**
     * Unlike showSecondInterstitial, this has no null check, so it requires init to have built the
     * presenters.
     */
    public void showInterstitial() {
        interstitialPresenter.showAd(null);
    }

    public void showSecondInterstitial() {
        if(secondInterstitialPresenter!=null){
            secondInterstitialPresenter.showAd(null);
        }
    }

    /**
     * The trigger is passed through to each rewarded adapter's showReward; the presenter itself
     * returns early when ads are disabled.
     */
    public void showRewarded(AdTrigger trigger) {
        rewardedPresenter.showAd(trigger);
    }

    public void loadRewarded() {
        if(isAdsEnabled()){
            rewardedPresenter.loadAd();
        }
    }


}
