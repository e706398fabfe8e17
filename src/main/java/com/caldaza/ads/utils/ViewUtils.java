/*
 * Caches one ViewUtils instance, and getInstance replaces it whenever a different activity is
 * passed. The setters return the instance for chaining. applyGif returns the instance without
 * using its arguments.
 */
package com.caldaza.ads.utils;

import android.app.Activity;
import android.view.View;

import com.caldaza.ads.views.GifImageView;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private static ViewUtils instance;
    private Activity activity;

    public ViewUtils(Activity activity) {
        this.activity = activity;
    }

    public static ViewUtils getInstance(Activity activity) {
        // Activities are compared by reference, so each new activity object gets a fresh instance
        // with the view type reset to SINGLE.
        if (instance == null || instance.activity != activity) {
            instance = new ViewUtils(activity);
        }
        return instance;
    }


    public static enum ViewType {
        SINGLE,
        CONTAIN_MORE_VIEW
    }

    private ViewType viewType = ViewType.SINGLE;

    public ViewUtils setViewType(ViewType viewType) {
        this.viewType = viewType;
        return this;
    }

    public ViewUtils applyGif(final View mainView, final GifImageView gifImageView, final byte[] bytes) {
        return this;
    }

}
