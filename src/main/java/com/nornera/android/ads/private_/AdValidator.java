/*
 * Checks that the host app and the ads it receives are fit for use: app registration, the manifest
 * entries the SDK needs, the fields of each ad kind, and the child views of an AdView. The ad
 * validators first run the shared validateAd for the common fields and then check the type and the
 * kind-specific fields. Any IllegalArgumentException or NullPointerException raised along the way
 * is wrapped in one exception type for callers. The manifest checks do not throw: they log, and
 * either mark the ads module invalid or return false.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.AdReceiver;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.AdView;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.AdsRegistration;
import com.nornera.android.ads.core.module.AdsModule;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.exception.AdvertisementRequestException;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.communication.exception.UnauthorizedException;
import com.nornera.android.core.exception.InvalidAndroidSDKVersion;
import com.nornera.android.core.logging.Logger;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.location.InLocoPrivate;

public final class AdValidator
{
    /**
     * The SDK version is checked first, so an unsupported platform fails with
     * InvalidAndroidSDKVersion before registration is looked at. An app counts as registered when
     * AdsRegistration holds a non-empty app id.
     */
    public static void ensureRegistered(Context context) throws InvalidAndroidSDKVersion, UnauthorizedException
    {
        Preconditions.checkSdkVersion();
        if (!isRegistered(context))
        {
            throw new UnauthorizedException("You must register your application for ads "
                    + "before using this service");
        }
    }

    public static boolean isRegistered(Context context)
    {
        return Preconditions.isNotEmpty(AdsRegistration.getAppId(context));
    }

    /**
     * Checks if the application declared the required
     * AdActivity on its AndroidManifest.
     * @param context context to interact with the
     * application on runtime
     * @see com.nornera.android.ads.AdActivity
     */
    public static void checkActivityDeclared(Context context)
    {
        // Looks up the activities declared by this app's own package and matches them by fully
        // qualified class name. A missing AdActivity does not throw; instead it marks AdsModule
        // invalid and logs an error, so callers must check the module state. NameNotFoundException
        // is swallowed, which leaves the module state untouched.
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            ActivityInfo[] activities = packageInfo.activities;
            // A package with no activities has no AdActivity either.
            if(activities == null)
            {
                activities = new ActivityInfo[0];
            }
            boolean activityPresent = false;
            for(ActivityInfo info : activities)
            {
                // Only an exact class name match counts. An activity declared under any other
                // class name, such as a subclass, does not satisfy the check.
                if(AdActivity.class.getName().equals(info.name))
                {
                    activityPresent = true;
                    break;
                }
            }

            if(!activityPresent)
            {
                AdsModule.INSTANCE.setInvalid();
                Logger.logError("Missing required Activity: "
                        + AdActivity.class.getName() + ". Have you declared the AdActivity in your AndroidManifest file?");
            }


        }
        catch (PackageManager.NameNotFoundException e)
        {
            //Nothing to do...
        }
    }

    /**
     * Verify if the application declared
     * vibrate permissions
     * @param context caller context
     */
    public static boolean hasVibratePermission(Context context)
    {
        // Returns true when either the calling process or this app holds VIBRATE.
        return context.checkCallingOrSelfPermission("android.permission.VIBRATE") ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when the location SDK is present, RECEIVE_BOOT_COMPLETED is granted, and
     * both the location receiver and AdReceiver are declared. Every other path logs a message and
     * ends at the false return at the bottom.
     */
    public static boolean checkNotificationSetup(Context context)
    {
        if(GeofencingAvailability.isLocationSdkPresent())
        {
            boolean hasLocationReceiver = InLocoPrivate.hasLocationReceiver(context);
            boolean hasAdServiceReceiver = Preconditions.isReceiverDeclared(context,
                    AdReceiver.class, null);

            // The permission is checked before the receivers. Without the permission, the method
            // returns early and the messages about missing receivers are never logged.
            if(!InLocoPrivate.hasBootCompletedPermission(context))
            {
                Logger.logError("You must enable the RECEIVE_BOOT_COMPLETED " +
                        "permission in your AndroidManifest file");
                return false;
            }

            if(hasLocationReceiver && hasAdServiceReceiver)
            {
                return true;
            }

            // Both receiver checks run independently, so when both receivers are missing, two
            // errors are logged before returning false.
            if(!hasLocationReceiver)
            {
                Logger.logError("LocationReceiver receiver not found. " +
                        "Did you declare it in your AndroidManifest file?");
            }
            if(!hasAdServiceReceiver)
            {
                Logger.logError("AdReceiver receiver not found. " +
                        "Did you declare it in your AndroidManifest file?");
            }
        }
        else
        {
            // Without the location SDK, the result is false and only a warning is logged, not an
            // error.
            Logger.logWarning("In order to use Notification Ads, you" +
                    " have to add the Geoplex Location SDK as a dependency as well.");
        }

        return false;
    }

    public static void setupAndValidate(Context context)
    {
        // The context is validated before the manifest is read through it.
        Preconditions.validateContext(context);
        AdValidator.checkActivityDeclared(context);
    }

    /**
     * A null view passes, so optional fields that are absent from the layout are allowed; only a
     * view that is present but of the wrong class fails. The message is joined directly after
     * "Invalid text view type." with no space between them.
     */
    private static void checkTextView(View current, String errorMessage)
    {
        if(current != null && !(current instanceof TextView))
        {
            throw new IllegalArgumentException("Invalid text view type." +
                    errorMessage + " must be a subclass of " + TextView.class.getCanonicalName());
        }
    }

    /**
     * Same rule as checkTextView, applied to ImageView. A missing view passes, and a present view
     * that is not an ImageView throws.
     */
    private static void checkImageView(View current, String errorMessage)
    {
        if(current != null && !(current instanceof ImageView))
        {
            throw new IllegalArgumentException("Invalid image view type." +
                    errorMessage + " must be a subclass of " + ImageView.class.getCanonicalName());
        }
    }

    //=======================================================
    // Validations
    //=======================================================

    /**
     * Ensures the notification ad is valid. Will throw an
     * exception if any required field is invalid.
     *
     * @param ad notification ad being checked.
     * @throws com.nornera.android.ads.exception.AdvertisementException
     */
    public static void validateNotificationAd(InterstitialAdvertisement ad) throws AdvertisementException
    {
        try
        {
            // Checks run in order: common fields, then type, then title, and the first failure
            // ends validation. validateAd has already rejected a null type, so the type check
            // below can call methods on it.
            validateAd(ad);

            // Check valid variables
            checkNotificationType(ad.getAdType());
            Preconditions.checkNotEmpty(ad.getTitle(), "Ad title");
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new AdvertisementException("Invalid notification ad validation: " + e.toString(), e);
        }
    }

    /**
     * Ensures the display ad is valid. Will throw an
     * exception if any required field is invalid.
     *
     * @param ad display ad being checked.
     * @throws com.nornera.android.ads.exception.AdvertisementException
     */
    public static void validateDisplayAd(MarkupAdvertisement ad) throws AdvertisementException
    {
        try
        {
            // Display ads need the display type and non-empty markup, on top of the common fields.
            validateAd(ad);

            // Check valid variables
            checkDisplayType(ad.getAdType());
            Preconditions.checkNotEmpty(ad.getMarkup(), "DisplayAd html");
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new AdvertisementException("Invalid display ad validation: " + e.toString(), e);
        }
    }

    /**
     * Ensures the native ad is valid. Will throw an
     * exception if any required field is invalid.
     *
     * @param ad native ad being checked.
     * @throws com.nornera.android.ads.exception.AdvertisementException
     */
    public static void validateNativeAd(NativeAdvertisement ad) throws AdvertisementException
    {
        try
        {
            validateAd(ad);

            checkNativeType(ad.getAdType());
            Preconditions.checkNotEmpty(ad.getTitle(), "Native ad title");

            // Native ads need a non-empty title and at least one of an icon URL or an image URL.
            // An ad with only an icon URL returns here; an ad with neither falls through to the
            // throw.
            if(Preconditions.isNotEmpty(ad.getIconUrl()) || Preconditions.isNotEmpty(ad.getImageUrl()))
            {
                return;
            }
            // The exception is thrown inside the try block, so it is wrapped like the others. The
            // final message then contains "Native ad image or icon."
            throw new IllegalArgumentException("Native ad image or icon.");
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new AdvertisementException("Invalid native ad validation: " + e.toString(), e);
        }
    }

    /**
     * Ensures the custom ad is valid. Will throw an
     * exception if any required field is invalid.
     *
     * @param ad custom ad being checked.
     * @throws com.nornera.android.ads.exception.AdvertisementException
     */
    public static void validateCustomAd(CustomFieldAdvertisement ad) throws AdvertisementException
    {
        try
        {
            // Custom ads have no content fields to check; only the common fields and the custom
            // type are verified.
            validateAd(ad);
            checkCustomType(ad.getAdType());
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new AdvertisementException("Invalid custom ad validation: " + e.toString(), e);
        }
    }

    @ClassAnnotation
    static void validateAd(Advertisement ad)
    {
        // Each of the three URLs is checked twice: first that it is non-empty, then that checkUrl
        // accepts it. The type null check comes last, and the per-kind validators depend on it
        // before calling predicates such as isNotification on the type.
        Preconditions.checkNotNull(ad, "Ad");
        Preconditions.checkNotEmpty(ad.getId(), "Ad id");
        Preconditions.checkNotEmpty(ad.getViewUrl(), "Ad visualization url");
        Preconditions.checkUrl(ad.getViewUrl(), "Ad visualization url");
        Preconditions.checkNotEmpty(ad.getClickCompleteUrl(), "Ad register click url");
        Preconditions.checkUrl(ad.getClickCompleteUrl(), "Ad register click url");
        Preconditions.checkNotEmpty(ad.getBackToAppUrl(), "Ad back to application url");
        Preconditions.checkUrl(ad.getBackToAppUrl(), "Ad back to application url");
        Preconditions.checkNotNull(ad.getAdType(), "Ad type");
    }

    //=======================================================
    // AdViews
    //=======================================================

    /**
     * Ensures the {@link AdView} is valid. It
     * will check if the type is valid and which type
     * it is. Display ad views are considered always valid.
     *
     * @param adView the AdView being validated.
     * @throws AdvertisementException if the AdView is invalid.
     */
    public static void validateAdView(AdView adView) throws AdvertisementException
    {
        // Native views get the child-view checks in validateNativeView, and display views pass
        // with no further checks. A null view, a null type, or a type that is neither native nor
        // display is wrapped in AdvertisementRequestException.
        try
        {
            Preconditions.checkNotNull(adView, "Advertisement View");
            Preconditions.checkNotNull(adView.getType(), "AdType");

            if(adView.getType().isNative())
            {
                validateNativeView(adView);
            }
            else if(!adView.getType().isDisplay())
            {
                throw new IllegalArgumentException("Invalid advertisement type received");
            }
            // Display ads are always valid for now
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new AdvertisementRequestException("Advertisement request has failed: " + e.toString(), e);
        }
    }

    /**
     * Ensures the native ad view has the required child views
     * and that each child view has the expected type.
     *
     * @param adView the view being validated.
     * @throws AdvertisementException if the view is invalid.
     */
    public static void validateNativeView(View adView) throws AdvertisementException
    {
        try
        {
            // Presence is checked before types. A layout that lacks the title therefore reports
            // that first, even if other children have the wrong class.
            View title = adView.findViewById(R.id.ilm_title);
            if(title == null)
            {
                throw new IllegalArgumentException("'Title' is required");
            }

            // An image or an icon is enough on its own, and both are fetched here so they can be
            // type-checked later. For example, a layout with only ilm_icon passes this step.
            View image = adView.findViewById(R.id.ilm_image);
            View icon = adView.findViewById(R.id.ilm_icon);
            if(image == null && icon == null)
            {
                throw new IllegalArgumentException("'Image' or 'Icon' is required");
            }

            // Call to action, description, highlight, offer and expiration are optional. Each is
            // rejected only if it exists and is not a TextView.
            checkTextView(adView.findViewById(R.id.ilm_call_to_action),
                    "'Call to Action' must extend from TextView");
            checkTextView(title, "'Title' must be a TextView");
            checkTextView(adView.findViewById(R.id.ilm_description), "'Description' must be a TextView");
            checkTextView(adView.findViewById(R.id.ilm_highlight), "'Highlight' must be a TextView");
            checkTextView(adView.findViewById(R.id.ilm_offer), "'Offer' must be a TextView");
            checkTextView(adView.findViewById(R.id.ilm_expiration), "'Expiration' must be a TextView");

            checkImageView(image, "'Image' must be a ImageView");
            checkImageView(icon, "'Icon' must be a ImageView");
        }
        catch (IllegalArgumentException | NullPointerException e)
        {
            throw new AdvertisementException("Invalid Native AdView: " + e.toString(), e);
        }
    }

    //=======================================================
    // Types
    //=======================================================

    private static void checkNotificationType(AdType adType)
    {
        // Each type check throws IllegalArgumentException, with the type's value in the message,
        // when the type's predicate is false. The public validators then wrap that exception.
        if(!adType.isNotification())
        {
            throw new IllegalArgumentException("Notification ad type invalid/missing " +
                    "on validation case " + adType.getValue());
        }
    }

    private static void checkDisplayType(AdType adType)
    {
        if(!adType.isDisplay())
        {
            throw new IllegalArgumentException("Display ad type invalid/missing " +
                    "on validation case " + adType.getValue());
        }
    }

    private static void checkNativeType(AdType adType)
    {
        if(!adType.isNative())
        {
            throw new IllegalArgumentException("Native ad type invalid/missing " +
                    "on validation case " + adType.getValue());
        }
    }

    private static void checkCustomType(AdType adType)
    {
        if(!adType.isCustom())
        {
            throw new IllegalArgumentException("Custom ad type invalid/missing " +
                    "on validation case " + adType.getValue());
        }
    }
}
