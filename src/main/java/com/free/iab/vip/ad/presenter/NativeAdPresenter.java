/*
 * Native presenter: requestAds gives every entry's adapter the same LiveData, so any ad an adapter
 * posts reaches observers of getNativeAdLiveData. The observer then passes the ad and a template
 * view to showNativeAd, which styles the view with a white background, makes it visible and
 * reports the impression. showAd is empty, so native ads are displayed only through showNativeAd.
 */
package com.free.iab.vip.ad.presenter;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import cloud.zentetro.common.utils.LogUtils;

import com.free.iab.vip.AppResources;
import com.free.iab.vip.ad.AdLevels;
import com.free.iab.vip.ad.AdReporter;
import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.nativead.TemplateView;
import com.free.iab.vip.ad.nativead.style.NativeStyleBuilder;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class NativeAdPresenter extends AdPresenter {

    /**
     * Shared by all adapters of this presenter; LiveData holds only the latest value, so a later
     * ad replaces an earlier one for new observers.
     */
    private MutableLiveData<UnifiedNativeAd> nativeAdData;

    public NativeAdPresenter(@NonNull AppCompatActivity activity) {
        super(activity);
        nativeAdData = new MutableLiveData<>();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void requestAds() {
        for (AdEntry entry : entries) {
            entry.getAdapter().tryLoadNative(getActivity(), entry.getUnit(), nativeAdData);
            LogUtils.log("cai load adID = " + getAdId() + ", level = " + AdLevels.getLevelName(entry.getAdapter().getLevel()));
        }
    }

    public LiveData<UnifiedNativeAd> getNativeAdLiveData() {
        return nativeAdData;
    }

    public boolean showNativeAd(@NonNull UnifiedNativeAd nativeAd, @NonNull TemplateView nativeTemplateView) {
        if (!isAdEnabled() || getConfig() == null) {
            // Hides the template so that no earlier ad stays on screen while ads are off or no
            // slot is loaded.
            nativeTemplateView.setVisibility(View.GONE);
            return false;
        }

        String adId = getAdId();
        ColorDrawable colorDrawable
                = new ColorDrawable(nativeTemplateView.getResources().getColor(AppResources.AppColors.white));
        nativeTemplateView.setStyles(new NativeStyleBuilder().setBackground(colorDrawable).build());
        nativeTemplateView.setNativeAd(nativeAd);
        nativeTemplateView.setVisibility(View.VISIBLE);
        // Always reports and logs level 1, whichever adapter supplied the ad.
        AdReporter.report(adId, 1);
        LogUtils.log("cai showAd adId = " + getAdId() + ", level = " + AdLevels.getLevelName(1));
        return true;
    }

    @Override
    public void showAd(@Nullable AdTrigger trigger) {

    }

}
