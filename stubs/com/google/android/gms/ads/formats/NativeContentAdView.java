/*
 * Stands in for the Google Mobile Ads SDK (old native ad formats), which Maven Central does not
 * serve. There is no ad network here: the SDK has no ad unless a run's own call gives it one.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root view of a content ad's layout: it knows which of its views shows which asset.
 */
public class NativeContentAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View advertiserView;
    private View imageView;
    private View logoView;
    private NativeAd nativeAd;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View view) {
        advertiserView = view;
    }

    public View getImageView() {
        return imageView;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    /**
     * Binds the ad whose assets this view shows.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
