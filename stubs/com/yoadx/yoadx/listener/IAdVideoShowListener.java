package com.yoadx.yoadx.listener;

/**
 * Stand-in for the yoadx ad network's reward video listener (the network is not here).
 */
public interface IAdVideoShowListener {

    void onAdClosed();

    void onRewarded(String label);

    void onAdShown(String label, String format);

    void onAdFailed(String label, String message, int errorCode);

    void onAdClicked(String label, String format);
}
