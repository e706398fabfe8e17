package com.nornera.android.ads.private_;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.nornera.android.core.intents.IntentUtils;
import com.nornera.android.core.util.FlagUtils;
import com.nornera.android.core.util.Preconditions;

import java.util.HashMap;

/**
 * Util class for feature support checking
 *
 */
public final class FeatureSupport {

    /**
     * Filled on the first call to getSupportedFeatures that has an activity or a webview, and
     * never recomputed. The arguments of later calls are ignored.
     */
    private static HashMap<SupportedFeature, Boolean> supportedFeatures;

    /**
     * Checks whether calendar events can be added.
     *
     * @return true if adding calendar events is supported
     */
    public static boolean isCalendarAvailable(Context context) {
        return CalendarSupport.canAddCalendarEvent(context);
    }

    /**
     * Validates whether the given view and all its parents are hardware
     * accelerated and the hardware accelerated flag is present in the
     * activity window flags.
     *
     * @return whether hardware acceleration flag is present
     */
    public static boolean supportsInlineVideo(Activity activity, View view) {
        // A null activity or view means no inline video.
        if (activity == null || view == null) {
            return false;
        }

        View currentView = view;

        // Walks up from the view through its View parents. The first view that is not hardware
        // accelerated ends the walk with false. Once the parent is no longer a View, the window's
        // hardware-acceleration flag decides the result.
        while (currentView.isHardwareAccelerated()) {

            if (!(currentView.getParent() instanceof View)) {

                return activity.getWindow() != null &&
                        FlagUtils.hasFlag(activity.getWindow().getAttributes().flags,
                                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

            }

            currentView = (View) currentView.getParent();

        }

        return false;

    }

    /**
     * Checks if the SDK is able to save images to the local storage.
     *
     * @return {@code true} if save images is supported.
     */
    public static boolean isStorePictureAvailable(Context context) {
        return ImageSaver.hasStoragePermission(context);
    }

    private static boolean isTelAvailable(Context context) {
        // The URI carries only the scheme. It checks whether any app resolves dialing, not a
        // particular number.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"));
        return IntentUtils.canResolve(context, intent);
    }

    private static boolean isSmsAvailable(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        return IntentUtils.canResolve(context, intent);
    }


    /**
     * Returns whether media resources like audio and video may autoplay in
     * the given webview, i.e. whether the webview does not require a user
     * gesture for media playback.
     *
     * @param webView the webview from which the contained resources would be
     *                loaded.
     * @return false when the platform check fails or no webview is given.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isAutoplayAllowed(WebView webView) {
        // getMediaPlaybackRequiresUserGesture exists from API 17, so older platforms and a null
        // webview report no autoplay.
        return Preconditions.isAtLeastApi17() &&
                webView != null && !webView.getSettings().getMediaPlaybackRequiresUserGesture();
    }

    public static HashMap<SupportedFeature, Boolean> getSupportedFeatures(Activity activity,
                                                                          WebView webView) {
        if (supportedFeatures == null) {
            // With neither argument, it returns null without caching, so a later call can still
            // compute the map.
            if (activity == null && webView == null) {
                return null;
            }

            // Uses the activity itself when present, otherwise the webview's context.
            Context context =
                    activity == null ? webView.getContext() : activity;

            // The webview is the view whose parent chain is checked.
            boolean supportsInlineVideo = supportsInlineVideo(activity, webView);

            supportedFeatures = new HashMap<>(SupportedFeature.values().length);
            supportedFeatures.put(SupportedFeature.CALENDAR, isCalendarAvailable(context));
            supportedFeatures.put(SupportedFeature.INLINE_VIDEO, supportsInlineVideo);
            supportedFeatures.put(SupportedFeature.STORE_PICTURE, isStorePictureAvailable(context));
            supportedFeatures.put(SupportedFeature.TEL, isTelAvailable(context));
            supportedFeatures.put(SupportedFeature.SMS, isSmsAvailable(context));
            // VPAID needs both inline video and autoplay.
            supportedFeatures.put(SupportedFeature.VPAID, supportsInlineVideo && isAutoplayAllowed(webView));
        }

        return supportedFeatures;
    }

}
