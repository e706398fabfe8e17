/*
 * Stands in for the Google Mobile Ads SDK (old native ad formats), which Maven Central does not
 * serve. There is no ad network here: the SDK has no ad unless a run's own call gives it one.
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

import java.util.List;

/**
 * An app install ad, made from the assets a run gives it. It has no video.
 */
public class NativeAppInstallAd extends NativeAd {

    /**
     * Receives a loaded app install ad.
     */
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private final CharSequence price;
    private final CharSequence store;
    private final Image icon;
    private final List<Image> images;
    private final Double starRating;
    private final VideoController videoController = new VideoController();

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
                              CharSequence price, CharSequence store, Image icon, List<Image> images,
                              Double starRating) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.price = price;
        this.store = store;
        this.icon = icon;
        this.images = images;
        this.starRating = starRating;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    public CharSequence getPrice() {
        return price;
    }

    public CharSequence getStore() {
        return store;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public Double getStarRating() {
        return starRating;
    }

    public VideoController getVideoController() {
        return videoController;
    }
}
