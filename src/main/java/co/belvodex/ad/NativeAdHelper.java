package co.belvodex.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.yoadx.yoadx.ad.manager.NativeAdManager;

/**
 * Loads a yoadx native ad into a container of the app's screens.
 */
public class NativeAdHelper {

    /**
     * Told when an ad has been put into the container.
     */
    public interface AdLoadedListener {

        void onAdLoaded();
    }

    /**
     * The container is left as it is when there is no ad; the listener may be null.
     */
    public static void loadAd(Context context, ViewGroup container, AdLoadedListener listener) {
        if (NativeAdManager.getInstance().loadAd(context, container) && listener != null) {
            listener.onAdLoaded();
        }
    }
}
