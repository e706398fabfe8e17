package co.belvodex.common.adlib.manager.listener;

/**
 * Told by {@link co.belvodex.common.adlib.manager.AdManager} when a preloaded ad has loaded or
 * failed to load.
 */
public interface AdLoadListener {

    void onAdLoaded();

    void onAdFailed(int error);
}
