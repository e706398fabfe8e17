package co.belvodex.common.adlib.manager;

import android.util.SparseArray;

import co.belvodex.common.adlib.manager.listener.AdLoadListener;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Preloads the app's native ads and keeps each loaded ad under its ad id until it is shown.
 */
public class AdManager {

    /**
     * The ad id of the native ad on the connection report.
     */
    public static final int NATIVE_AD_ID = 100006;

    private static AdManager sInstance = null;

    private final SparseArray<NativeAd> mAds = new SparseArray<>();
    private final List<AdLoadListener> mListeners = new ArrayList<>();
    private boolean mLoading = false;

    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Starts loading the native ad unless one is already kept or loading. The listeners are told
     * of the result.
     */
    public void preloadAds() {
        if (mLoading || hasAd(NATIVE_AD_ID)) {
            return;
        }
        mLoading = true;
        AdLoader.loadAd(new AdLoader.Callback() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                mLoading = false;
                mAds.put(NATIVE_AD_ID, ad);
                // A copy, because a listener may remove itself while it is told.
                for (AdLoadListener listener : new ArrayList<>(mListeners)) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mLoading = false;
                for (AdLoadListener listener : new ArrayList<>(mListeners)) {
                    listener.onAdFailed(errorCode);
                }
            }
        });
    }

    public boolean hasAd(int adId) {
        return mAds.get(adId) != null;
    }

    /**
     * Returns the ad kept under the id and forgets it, so each ad is shown once; null if none.
     */
    public NativeAd takeAd(int adId) {
        NativeAd ad = mAds.get(adId);
        mAds.remove(adId);
        return ad;
    }

    public void addListener(AdLoadListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AdLoadListener listener) {
        mListeners.remove(listener);
    }
}
