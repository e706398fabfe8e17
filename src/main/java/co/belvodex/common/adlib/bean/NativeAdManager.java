package co.belvodex.common.adlib.bean;

import com.google.android.gms.ads.formats.NativeAd;

/**
 * The AdMob native ad that NativeAdActivity shows full screen, and the listener it tells of what
 * happens to the ad.
 */
public class NativeAdManager {

    /**
     * Told what happens to the full-screen native ad.
     */
    public interface NativeAdListener {

        void onAdShow(String label, String adUnitId);

        void onAdClose(String adUnitId);

        void onAdClick(String label, String adUnitId, int clickArea);
    }

    /**
     * The ad to show; null when there is none.
     */
    public static NativeAd nativeAd;

    /**
     * May be null.
     */
    public static NativeAdListener listener;

    /**
     * Lets go of the shown ad and its listener, so each ad is shown and reported once.
     */
    public static void release() {
        nativeAd = null;
        listener = null;
    }
}
