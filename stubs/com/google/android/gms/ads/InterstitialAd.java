/*
 * Stand-in for InterstitialAd of the Google Mobile Ads SDK (AdMob), which is not on Maven Central.
 * No ad network is behind it: a load answers "no fill" unless the run itself gave that ad unit an
 * ad with giveAd. A loaded ad shows as a plain full-screen dialog naming its ad unit; dismissing
 * the dialog closes the ad.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class InterstitialAd {
    private static final Set<String> givenAds = new HashSet<>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /**
     * Gives the ad unit one ad: its next load fills.
     */
    public static synchronized void giveAd(String adUnitId) {
        givenAds.add(adUnitId);
    }

    private static synchronized boolean takeAd(String adUnitId) {
        return givenAds.remove(adUnitId);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Answers on the main thread, as the SDK does.
     */
    public void loadAd(AdRequest request) {
        final boolean fill = takeAd(adUnitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = fill;
                if (adListener == null) {
                    return;
                }
                if (fill) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setText("Ad " + adUnitId);
        text.setTextColor(Color.WHITE);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        dialog.show();
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
