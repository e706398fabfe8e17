/*
 * Stand-in for AdListener of the Google Mobile Ads SDK (AdMob), which is not on Maven Central.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
