package com.yoadx.yoadx.ad.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.listener.IAdVideoShowListener;
import com.yoadx.yoadx.unit.AdSession;

/**
 * Stand-in for the yoadx ad network's reward videos (the network is not here). It answers
 * "no fill" unless the run supplied an ad. A shown ad is a full-screen dialog that names it: once
 * it has played for VIDEO_MILLIS it rewards; a tap on it is a click; closing it (back) closes the
 * ad, rewarded or not.
 */
public class RewardAdManager {

    /**
     * The network's error code for "no ad to show".
     */
    public static final int ERROR_NO_FILL = 3;

    /**
     * How long a video plays before it rewards.
     */
    public static final long VIDEO_MILLIS = 15000;

    /**
     * The ad unit of the reward videos.
     */
    private static final String UNIT = "yoadx-reward";

    private static final String FORMAT = "reward";

    private static final RewardAdManager instance = new RewardAdManager();

    private final AdSlot slot = new AdSlot(UNIT);

    public static RewardAdManager getInstance() {
        return instance;
    }

    public void supply(YoadxAd ad) {
        slot.supply(ad);
    }

    /**
     * Loads a supplied ad when none is loaded yet.
     */
    public boolean isAdAvailable(Context context) {
        return slot.load();
    }

    /**
     * A video shows only while the app is in the foreground.
     */
    public void showAd(Activity activity, final IAdVideoShowListener listener) {
        final YoadxAd ad = AdSession.isActive() ? slot.take() : null;
        if (ad == null) {
            listener.onAdFailed(FORMAT, "no fill", ERROR_NO_FILL);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                listener.onRewarded(ad.getLabel());
            }
        };
        TextView video = new TextView(activity);
        video.setGravity(Gravity.CENTER);
        video.setText(ad.getLabel());
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad.getLabel(), FORMAT);
            }
        });
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(video);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Closed before the end, the video does not reward.
                handler.removeCallbacks(reward);
                listener.onAdClosed();
            }
        });
        // The impression is told first, so what the app opens on it stays under the video, as
        // under the network's own video screen.
        AdManager.getInstance().notifyImpression(activity, ad);
        dialog.show();
        listener.onAdShown(ad.getLabel(), FORMAT);
        handler.postDelayed(reward, VIDEO_MILLIS);
    }
}
