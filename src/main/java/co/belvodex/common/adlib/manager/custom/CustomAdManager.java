package co.belvodex.common.adlib.manager.custom;

/**
 * The custom (app promotion) ad shown full screen by CustomAdActivity: the extra that carries its
 * CustomAppPushBean, and the listener that the screen tells of what happens to the ad.
 */
public class CustomAdManager {

    /**
     * The intent extra of CustomAdActivity that holds the CustomAppPushBean to show.
     */
    public static final String EXTRA_APP_PUSH_BEAN = "extra_app_push_bean";

    /**
     * Told what happens to a shown custom ad.
     */
    public interface CustomAdListener {

        void onAdShow();

        void onAdClose();

        /**
         * @param clickArea 1 for the image, 2 for the button
         */
        void onAdClick(int clickArea);
    }

    /**
     * The listener of the ad on screen; the screen drops it once closed. May be null.
     */
    public static CustomAdListener listener;
}
