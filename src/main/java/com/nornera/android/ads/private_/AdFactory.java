package com.nornera.android.ads.private_;

import android.content.Context;

import androidx.annotation.Nullable;

import com.nornera.android.ads.AdType;
import com.nornera.android.ads.core.AdConfigurationModel;
import com.nornera.android.ads.core.TrackingConfig;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.nativeads.NativeListConfig;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles all the ad objects parsing inside {@link Advertisement} classes
 * and validates the parsed ads.
 */
public final class AdFactory {

    /**
     * Creates an ad object from the provided json object and ad type.
     *
     * @param jsonAd    the json object containing the ad object value.
     * @param adType    the ad type for the ad object to build.
     * @param <T>       specifies which type of ad object to be provided.
     * @return an advertisement of the selected type.
     * @throws InvalidMappingException case any required field is missing or
     * badly formatted.
     * @see DisplayAdvertisement
     * @see NativeAdvertisement
     * @see NotificationAdvertisement
     * @see CustomFieldAdvertisement
     */
    public static <T extends Advertisement> T createAd(JSONObject jsonAd, AdType adType)
            throws InvalidMappingException {
        try {
            Advertisement ad;

            // The first matching predicate decides the class, and each ad is validated right after
            // it is built.
            if (adType.isDisplay()) {
                ad = new DisplayAdvertisement(jsonAd, adType);
                AdValidator.validateDisplayAd((DisplayAdvertisement) ad);
            } else if (adType.isNative()) {
                ad = new NativeAdvertisement(jsonAd, adType);
                AdValidator.validateNativeAd((NativeAdvertisement) ad);
            } else if (adType.isNotification()) {
                ad = new NotificationAdvertisement(jsonAd, adType);
                AdValidator.validateNotificationAd((NotificationAdvertisement) ad);
            } else if (adType.isCustom()) {
                ad = new CustomFieldAdvertisement(jsonAd, adType);
                AdValidator.validateCustomAd((CustomFieldAdvertisement) ad);
            } else {
                throw new InvalidMappingException("Unsupported AdType received: " + adType);
            }

            // Unchecked cast: a T that does not match the built class fails only where the caller
            // uses the result.
            return (T) ad;
        } catch (AdvertisementException e) {
            // Validation and parsing failures are rethrown as InvalidMappingException, keeping the
            // message and cause.
            throw new InvalidMappingException(e.getMessage(), e);
        }
    }

    /**
     * Parses an {@link AdConfigurationModel} from the response JSON object if any exists.
     * This method handles both tracking config and native list config.
     *
     * @param context           The application context.
     * @param responseObj       The response JSON.
     * @param adRequestParams   The request that performed the ad request.
     * @return a configuration model or null if no config is present in the response.
     * @throws InvalidMappingException case any required field is missing or badly formatted.
     * @throws JSONException case the responseObject cannot be parsed properly.
     */
    @Nullable
    public static <T> T parseConfig(
            Context context,
            JSONObject responseObj,
            AdRequestParams adRequestParams) throws JSONException, InvalidMappingException {
        AdConfigurationModel configurationModel = null;

        // Interstitial, notification and custom requests never yield a config. Nothing is read
        // from the response and nothing is saved.
        if (adRequestParams.isInterstitials()
                || adRequestParams.getAdType().isNotification()
                || adRequestParams.getAdType().isCustom()) {
            return (T) configurationModel;
        }

        // No response or no "config" key gives null and saves nothing. getJSONObject throws
        // JSONException when "config" is not an object.
        if (responseObj != null && responseObj.has("config")) {
            JSONObject configJson = responseObj.getJSONObject("config");

            // The request flag alone chooses the config class; restoreConfig uses the same flag to
            // restore it.
            if (adRequestParams.isNativeListConfigEnabled()) {
                configurationModel = new NativeListConfig(configJson);
            } else {
                configurationModel = new TrackingConfig(configJson);
            }

            // Saved under a key derived from the request, which is the same key restoreConfig
            // reads back.
            configurationModel.save(context, AdConfigurationModel.getStorageKey(context, adRequestParams));
        }

        return (T) configurationModel;
    }

    /**
     * Restores an {@link AdConfigurationModel} from a serialized {@link NorneRaException}
     * The exception object might hold a configuration object.
     * This method handles both tracking config and native list config.
     *
     * @param context           The application context.
     * @param exception         The exception.
     * @param adRequestParams   The request that performed the ad request.
     * @return a configuration model or null if no config is present in the exception
     * and none could be restored.
     * @throws InvalidMappingException case any required field is missing or badly formatted.
     * @throws JSONException case the exception object cannot be parsed properly.
     */
    @Nullable
    public static <T> T restoreConfig(
            Context context,
            NorneRaException exception,
            AdRequestParams adRequestParams)
            throws JSONException, InvalidMappingException {
        // Config carried in the exception extras takes precedence over stored config and is saved
        // like a normal response.
        AdConfigurationModel configurationModel = parseConfig(context, exception.getExtras(), adRequestParams);
        if (configurationModel == null) {
            // Falls back to the stored config for the same request, even for request types
            // parseConfig skips. A failed restore leaves the result null.
            String key = AdConfigurationModel.getStorageKey(context, adRequestParams);
            if (adRequestParams.isNativeListConfigEnabled()) {
                NativeListConfig restored = new NativeListConfig();
                if (restored.restore(context, key)) {
                    configurationModel = restored;
                }
            } else {
                TrackingConfig restored = new TrackingConfig();
                if (restored.restore(context, key)) {
                    configurationModel = restored;
                }
            }
        }

        return (T) configurationModel;
    }
}
