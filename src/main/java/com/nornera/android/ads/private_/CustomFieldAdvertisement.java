/*
 * Adds an image URL, an icon URL and a free-form "cf" object of custom fields to the base ad.
 * JSONObject cannot go through Java serialization, so the object sits in a transient field and is
 * mirrored as a string in customFieldsJson. After deserialization, getCustomFields rebuilds the
 * object from that string on first use.
 */
package com.nornera.android.ads.private_;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.AdType;
import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFieldAdvertisement extends Advertisement {

    /**
     * Lost during Java deserialization and restored on demand by loadCustomFields.
     */
    private transient JSONObject customFields;

    // String form of the transient custom fields, kept so they survive serialization
    @VisibleForTesting String customFieldsJson;

    private String imageUrl;

    private String iconUrl;

    public CustomFieldAdvertisement() {
    }

    public CustomFieldAdvertisement(JSONObject jsonObject, AdType adType) throws InvalidMappingException {
        // The super constructor has already run the overridden parseFromJSON, which filled
        // customFields. The string copy is taken only here, so a later parseFromJSON call does not
        // refresh it.
        super(jsonObject, adType);

        if (customFields != null) {
            customFieldsJson = customFields.toString();
        }
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException
    {
        super.parseFromJSON(jsonObject);

        try {
            if(jsonObject.has("iurl") && !jsonObject.isNull("iurl"))
                imageUrl = jsonObject.getString("iurl");
            if(jsonObject.has("icon_url") && !jsonObject.isNull("icon_url"))
                iconUrl = jsonObject.getString("icon_url");
            // The isNull checks let "cf": null leave the field unset instead of failing in
            // getJSONObject.
            if(jsonObject.has("cf") && !jsonObject.isNull("cf"))
                customFields = jsonObject.getJSONObject("cf");

        }
        catch (JSONException e)
        {
            throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
        }
    }

    @Override
    public JSONObject parseToJSON()
    {
        JSONObject json = super.parseToJSON();

        try
        {
            if(imageUrl != null)
                json.put("iurl", imageUrl);
            if(iconUrl != null)
                json.put("icon_url", iconUrl);
            if(customFields != null)
                json.put("cf", customFields);
        }
        catch (JSONException ignored)
        {

        }

        return json;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public JSONObject getCustomFields() {
        // Ensures a deserialized instance returns its custom fields rather than null.
        loadCustomFields();
        return customFields;
    }

    private void loadCustomFields() {
        try {
            // Parses only when the object is missing and a string exists. A malformed string
            // leaves customFields null, and the parse is tried again on the next call.
            if (customFields == null && customFieldsJson != null) {
                customFields = new JSONObject(customFieldsJson);
            }
        } catch (JSONException ignored) {

        }
    }
}
