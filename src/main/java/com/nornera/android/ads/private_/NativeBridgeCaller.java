/*
 * Tells the page in an ad web view that a native call finished, by running
 * window.sdkBridge.nativeCallComplete(); in it.
 */
package com.nornera.android.ads.private_;

import androidx.annotation.NonNull;

import com.nornera.android.ads.views.NorneRaWebView;

public class NativeBridgeCaller
{
    public static void notifyNativeCallComplete(
            @NonNull NorneRaWebView webView)
    {
        String jsScript = String.format("%s.%s();",
                                        "window.sdkBridge",
                                        "nativeCallComplete");

        evaluateJavascript(webView, jsScript);
    }

    /**
     * Returns the boolean from executeJavascript, which the caller above does not use.
     */
    private static boolean evaluateJavascript(@NonNull NorneRaWebView webView, @NonNull String jsScript)
    {
        return webView.executeJavascript(jsScript);
    }

}
