/*
 * Stands in for the Google Mobile Ads SDK (old native ad formats), which Maven Central does not
 * serve. There is no ad network here: the SDK has no ad unless a run's own call gives it one.
 */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * A native ad of one of the old formats.
 */
public abstract class NativeAd {

    /**
     * An image asset of an ad.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
