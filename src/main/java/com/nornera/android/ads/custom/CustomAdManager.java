package com.nornera.android.ads.custom;

import android.content.Context;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.core.AdManager;
import com.nornera.android.ads.core.AdRequestTask;
import com.nornera.android.ads.core.SdkCore;
import com.nornera.android.ads.private_.AdRequestParams;
import com.nornera.android.ads.private_.CustomFieldAdvertisement;
import com.nornera.android.ads.profile.UserProfile;
import com.nornera.android.core.logging.Logger;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ThreadPool;

/**
 *
 * Requests custom ads from the ad server.
 */
public class CustomAdManager
{

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private CustomAdManager()
    {

    }

    /**
     * Request this type of ad from the ad server.
     *
     * @param context    The current context.
     * @param adRequest  The ad request containing extra targeting parameters. (User profile, etc).
     * @param listener   The listener to receive the ad.
     */
    public static void requestAd(final Context context, final AdRequest adRequest, final RequestListener listener)
    {
        // On an unsupported SDK version, the listener has already been sent INVALID_SDK_VERSION
        // and no request is started.
        if (checkForErrorsBeforeRequesting(listener))
        {
            // adRequest may be null; then only the base message is logged.
            Logger.logInfo("Requesting CustomAd" + (adRequest != null ? ". " + adRequest : ""));

            final AdRequestParams adRequestParams = new AdRequestParams(AdType.CUSTOM, adRequest, 7);

            AdManager.execute(new AdRequestTask<CustomFieldAdvertisement, Void>(context,
                    adRequestParams)
            {
                @Override
                public void onSuccess(CustomFieldAdvertisement ad)
                {
                    Logger.logInfo("CustomAd received");

                    final CustomAdResponse adResponse = new CustomAdResponse(ad);

                    // Success and error both reach the listener on the main thread, whatever
                    // thread the request task finished on.
                    ThreadPool.runOnMainThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            listener.onAdReceived(adResponse);
                        }
                    });
                }

                @Override
                public void onError(AdError error)
                {
                    Logger.logWarning("CustomAd request has failed with error: " + error);
                    notifyAdError(listener, error);
                }
            });
        }
    }

    /**
     * Request this type of ad from the ad server.
     *
     * @param context   The current context.
     * @param callback  The callback to receive the ad.
     */
    public static void requestAd(final Context context, final RequestListener callback)
    {
        // Without a valid REQUEST status the request stays null, so no saved user profile is
        // attached.
        AdRequest request = null;

        if (SdkCore.Status.REQUEST.isValid())
        {
            request = new AdRequest();
            request.setUserProfile(UserProfile.getSavedProfile(context));
        }

        requestAd(context, request, callback);
    }

    /**
     * The only pre-check is the SDK version. It returns true to let the request proceed.
     */
    private static boolean checkForErrorsBeforeRequesting(RequestListener listener)
    {
        if (!Preconditions.isSupportedSdkVersion())
        {
            Logger.logWarning("Request ad failed. Unsupported Android SDK version.");
            notifyAdError(listener, AdError.INVALID_SDK_VERSION);
            return false;
        }

        return true;
    }

    /**
     * The listener is dereferenced inside the posted Runnable, so a null listener fails on the
     * main thread, not at the call site.
     */
    private static void notifyAdError(final RequestListener listener, final AdError error)
    {
        ThreadPool.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                listener.onAdError(error);
            }
        });
    }

    /**
     *
     * Interface definition for a callback to be invoked when there is an event on the ad request
     * process.
     */
    public interface RequestListener
    {

        /**
         * Called when the ad is received.
         *
         * @param adResponse An ad response object, used to render and open the ad.
         */
        void onAdReceived(CustomAdResponse adResponse);

        /**
         * Called when an error occurs and the ad is not received.
         *
         * @param error An instance of AdError, the error that happened.
         */
        void onAdError(AdError error);

    }
}
