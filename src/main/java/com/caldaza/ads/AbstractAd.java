/*
 * Base for ad types that move through a load lifecycle. Subclasses implement load, show, isShowing
 * and release, and write the shared status field that the isX queries read; listener receives
 * their results. The error codes and the 30-second timeout are shared constants. displayImage
 * renders fetched image bytes either as an animated GIF or as a bitmap scaled to fit the activity.
 */
package com.caldaza.ads;

import android.app.Activity;
import android.graphics.Bitmap;

import com.caldaza.ads.utils.AppUtils;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.views.GifImageView;

abstract class AbstractAd {
    /**
     * Each query compares against exactly one state, so PARTIAL_LOADED counts as neither loading
     * nor loaded.
     */
    protected Status status = Status.INIT;
    protected MobAdListener listener;
    public static final long TIMEOUT_MS = 30000;

    public static final int CODE_NETWORK = 100;
    public static final int CODE_PARSE = 101;
    public static final int CODE_OTHER = 102;
    public static final int CODE_SERVER_ERROR = 103;

    public enum Status {
        INIT, LOADING, PARTIAL_LOADED, LOADED, ERROR
    }

    public void setListener(MobAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public boolean isPartiallyLoaded() {
        return status == Status.PARTIAL_LOADED;
    }

    public boolean isLoaded() {
        return status == Status.LOADED;
    }

    protected boolean isInit() {
        return status == Status.INIT;
    }

    public abstract void load();

    public abstract void show();

    protected abstract boolean isShowing();

    protected abstract void release();

    void displayImage(Activity activity, byte[] imageBytes, GifImageView image) {
        if (BlurUtils.isGif(imageBytes)) {
            image.setBytes(imageBytes);
            image.startAnimation();
        } else {
            Bitmap bmp = AppUtils.decodeBitmap(imageBytes);
            float[] size = AppUtils.computeFitSize(activity, bmp);
            // Uses the width and height that computeFitSize returns, truncated to ints; a GIF
            // skips this scaling and animates as given.
            bmp = Bitmap.createScaledBitmap(bmp, (int) size[0], (int) size[1], true);
            image.setImageBitmap(bmp);
        }
    }
}
