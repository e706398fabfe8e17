package com.caldaza.ads;

public interface AdListener2 {
    void onAdLoaded();

    void onAdClosed();

    void onAdOpened();

    void onAdError(int code, String message);
}
