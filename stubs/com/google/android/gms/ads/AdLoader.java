/*
 * Stands in for the Google Mobile Ads SDK's loading of old-format native ads (its AdLoader),
 * which Maven Central does not serve. There is no ad network here: a load answers "no fill"
 * unless a run's own call has given the loader an ad with give(NativeAd).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads native ads; each ad given to it is served once, in the order given.
 */
public class AdLoader {

    /**
     * The SDK's error code for a request that no ad fills.
     */
    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Told of the result of one load, on the main thread.
     */
    public interface Callback {
        void onAdLoaded(NativeAd ad);

        void onAdFailedToLoad(int errorCode);
    }

    private static final Queue<NativeAd> GIVEN_ADS = new ConcurrentLinkedQueue<>();

    /**
     * Gives the loader an ad to serve on a later load.
     */
    public static void give(NativeAd ad) {
        GIVEN_ADS.add(ad);
    }

    /**
     * Loads one ad. The answer comes later on the main thread, as the SDK's does.
     */
    public static void loadAd(final Callback callback) {
        final NativeAd ad = GIVEN_ADS.poll();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
