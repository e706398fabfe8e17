package com.nornera.android.ads.custom;

import android.content.Context;

import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.ads.core.SdkCore;
import com.nornera.android.ads.private_.AdRegistrar;
import com.nornera.android.ads.private_.CustomFieldAdvertisement;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * Allows to dynamically access the fields of a particular ad and performing some operations.
 */
public final class CustomAdResponse
{

    private static final String TAG = LogTags.getTag(CustomAdResponse.class);
    private final CustomFieldAdvertisement mCustomAd;
    private final AdRegistrar mVisualizationManager;

    CustomAdResponse(CustomFieldAdvertisement customAd)
    {
        // One AdRegistrar per response, so every registerImpression call on this response goes
        // through the same instance.
        mVisualizationManager = new AdRegistrar(customAd);
        this.mCustomAd = customAd;
    }

    /**
     * Returns the url of the primary image.
     *
     * @see #getField(String) to get other fields by using a key.
     */
    public String getPrimaryImageUrl()
    {
        return mCustomAd.getImageUrl();
    }

    /**
     * Returns the url of the secondary image.
     *
     * @see #getField(String) to get other fields by using a key.
     */
    public String getSecondaryImageUrl()
    {
        // The secondary image is the ad's icon URL.
        return mCustomAd.getIconUrl();
    }

    /**
     * Returns the object that contains all the custom field of the ad.
     */
    public JSONObject getCustomFields()
    {
        return mCustomAd.getCustomFields();
    }

    /**
     * Returns the Object with the given key, or null if not defined for this ad.
     *
     * @param key A key string.
     * @return An object which is the value mapped by key in the custom fields.
     */
    public Object getField(String key)
    {
        // opt returns null for a missing key instead of throwing.
        return mCustomAd.getCustomFields().opt(key);
    }

    /**
     * Returns the Array with the given key, or null if not defined for this ad.
     *
     * @param key A key string.
     * @return A JSONArray which is the value mapped by key in the custom fields.
     */
    public JSONArray getJSONArrayField(String key)
    {
        // Returns null when the key is missing or the value is not an array.
        return mCustomAd.getCustomFields().optJSONArray(key);
    }

    /**
     * Returns the Object with the given key, or null if not defined for this ad.
     *
     * @param key A key string.
     * @return A JSONObject which is the value mapped by key in the custom fields.
     */
    public JSONObject getJSONObjectField(String key)
    {
        // Returns null when the key is missing or the value is not an object.
        return mCustomAd.getCustomFields().optJSONObject(key);
    }

    /**
     * Returns the value mapped by name if it exists, coercing it if necessary, or defaultValue if
     * no such mapping exists.
     *
     * @param key          The key string of the field requested.
     * @param defaultValue Returned if no mapping for key exists.
     *
     * @return Value found with the given key or the default value passed as param.
     */
    public String getStringField(String key, String defaultValue)
    {
        // Non-string values are coerced to their string form; defaultValue covers a missing key.
        return mCustomAd.getCustomFields().optString(key, defaultValue);
    }

    /**
     * Returns the value mapped by name if it exists, coercing it if necessary, or defaultValue if
     * no such mapping exists.
     *
     * @param key          The key string of the field requested.
     * @param defaultValue Returned if no mapping for key exists.
     *
     * @return Value found with the given key or the default value passed as param.
     */
    public int getIntField(String key, int defaultValue)
    {
        // Numbers are truncated and numeric strings are parsed, so 3.9 or "3.9" gives 3. A value
        // that can't be coerced yields defaultValue.
        return mCustomAd.getCustomFields().optInt(key, defaultValue);
    }

    /**
     * Returns the value mapped by name if it exists, coercing it if necessary, or defaultValue if
     * no such mapping exists.
     *
     * @param key          The key string of the field requested.
     * @param defaultValue Returned if no mapping for key exists.
     *
     * @return Value found with the given key or the default value passed as param.
     */
    public long getLongField(String key, long defaultValue)
    {
        // Same coercion as getIntField, with long range: 3.9 gives 3.
        return mCustomAd.getCustomFields().optLong(key, defaultValue);
    }

    /**
     * Returns the value mapped by name if it exists, coercing it if necessary, or defaultValue if
     * no such mapping exists.
     *
     * @param key          The key string of the field requested.
     * @param defaultValue Returned if no mapping for key exists.
     *
     * @return Value found with the given key or the default value passed as param.
     */
    public boolean getBooleanField(String key, boolean defaultValue)
    {
        // Accepts a Boolean or the strings "true"/"false" in any letter case. Anything else yields
        // defaultValue.
        return mCustomAd.getCustomFields().optBoolean(key, defaultValue);
    }

    /**
     * Returns the value mapped by name if it exists, coercing it if necessary, or defaultValue if
     * no such mapping exists.
     *
     * @param key          The key string of the field requested.
     * @param defaultValue Returned if no mapping for key exists.
     *
     * @return Value found with the given key or the default value passed as param.
     */
    public double getDoubleField(String key, double defaultValue)
    {
        // A numeric string such as "2.5" is parsed. A non-numeric value yields defaultValue.
        return mCustomAd.getCustomFields().optDouble(key, defaultValue);
    }

    /**
     * Starts the activity that manages the click on this ad.
     *
     * @param context The current context.
     * @return If the process started and controlled successfully.
     */
    public boolean performClick(Context context)
    {
        // Any Throwable is reported as a critical ADS error and turned into false, so callers
        // never see an exception from click handling.
        try
        {
            AdClickUrl adClickUrl = AdClickUrl.create(mCustomAd, "");
            return AdActivity.startActivityToManageAdClick(context, mCustomAd, adClickUrl);
        } catch (Throwable t)
        {
            CriticalErrorManager.notifyError(TAG, t, SdkCore.Status.ADS);
        }
        return false;
    }

    /**
     * Call this method to register the impression of the ad.
     *
     * @param context The current context of your view/activity.
     */
    public void registerImpression(Context context)
    {
        // Delegates to the registrar created in the constructor.
        mVisualizationManager.register(context);
    }

}
