/*
 * Runs a callback at the first global layout pass of a view after registration, then removes the
 * listener so later passes do not call it again.
 */
package com.caldaza.ads.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutUtils {

    public interface LayoutCallback {
        void onReady();
    }

    public static void addLayoutListener(Context context, final View view, final LayoutCallback callback) {
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")

            @Override
            public void onGlobalLayout() {
                try {
                    if (callback != null) {
                        callback.onReady();
                    }
                    // Before Jelly Bean only the older removal method exists; removal runs after
                    // the callback, so if onReady throws, the listener stays registered and fires
                    // again on the next layout.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }
}
