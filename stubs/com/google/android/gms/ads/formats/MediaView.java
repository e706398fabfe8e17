/*
 * Stands in for the Google Mobile Ads SDK (old native ad formats), which Maven Central does not
 * serve. There is no ad network here: the SDK has no ad unless a run's own call gives it one.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The place of an ad's video or main image.
 */
public class MediaView extends FrameLayout {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
