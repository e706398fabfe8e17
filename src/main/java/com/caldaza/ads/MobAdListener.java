/*
 * Callbacks for an ad being loaded, opened, closed or failing.
 */
package com.caldaza.ads;

public interface MobAdListener {
    void onAdLoaded();

    void onAdClosed();

    void onAdOpened();

    void onAdError(int code, String message);
}
