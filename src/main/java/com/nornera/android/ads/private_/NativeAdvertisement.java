/*
 * Adds the text and media fields of a native ad: title, body, highlight, button, offer and
 * expiration texts, icon, image and social URLs, and a rating. Each string key is read only when
 * present and not JSON null, and is written back only when set. A parse followed by parseToJSON
 * therefore yields the same keys. The rating is a boxed Double, null when absent, which keeps a
 * missing rating apart from 0.0.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.ads.AdType;
import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdvertisement extends Advertisement {

    private String title;

    private String adText;

    private String highlightText;

    private String iconUrl;

    private String imageUrl;

    private String buttonText;

    private String offerText;

    private String expirationText;

    private String socialUrl;

    private Double rating;

    public NativeAdvertisement() {
    }

    public NativeAdvertisement(JSONObject jsonObject, AdType adType) throws InvalidMappingException {
        super(jsonObject, adType);
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException
    {
        super.parseFromJSON(jsonObject);

        try {

            // Skipping JSON null values leaves the field null for "title": null, matching the case
            // where the key is absent.
            if(jsonObject.has("title") && !jsonObject.isNull("title"))
                title = jsonObject.getString("title");
            if(jsonObject.has("ad_text") && !jsonObject.isNull("ad_text"))
                adText = jsonObject.getString("ad_text");
            if(jsonObject.has("highlight_text") && !jsonObject.isNull("highlight_text"))
                highlightText  = jsonObject.getString("highlight_text");
            if(jsonObject.has("icon_url") && !jsonObject.isNull("icon_url"))
                iconUrl = jsonObject.getString("icon_url");
            if(jsonObject.has("iurl") && !jsonObject.isNull("iurl"))
                imageUrl = jsonObject.getString("iurl");
            if(jsonObject.has("button_text") && !jsonObject.isNull("button_text"))
                buttonText = jsonObject.getString("button_text");
            if(jsonObject.has("offer_text") && !jsonObject.isNull("offer_text"))
                offerText = jsonObject.getString("offer_text");
            if(jsonObject.has("expiration_text") && !jsonObject.isNull("expiration_text"))
                expirationText = jsonObject.getString("expiration_text");
            if(jsonObject.has("social_url") && !jsonObject.isNull("social_url"))
                socialUrl = jsonObject.getString("social_url");
            // Unlike the string keys, this has no isNull guard, so "rating": null makes getDouble
            // throw and the whole parse ends in InvalidMappingException.
            if(jsonObject.has("rating"))
                rating = jsonObject.getDouble("rating");
        }
        catch (JSONException e)
        {
            // Fields assigned before the failing key, including those from super, keep their
            // values.
            throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
        }
    }

    @Override
    public JSONObject parseToJSON()
    {
        JSONObject json = super.parseToJSON();

        try
        {
            if(title != null)
                json.put("title", title);
            if(adText != null)
                json.put("ad_text", adText);
            if(highlightText != null)
                json.put("highlight_text", highlightText);
            if(iconUrl != null)
                json.put("icon_url", iconUrl);
            if(imageUrl != null)
                json.put("iurl", imageUrl);
            if(buttonText != null)
                json.put("button_text", buttonText);
            if(offerText != null)
                json.put("offer_text", offerText);
            if(expirationText != null)
                json.put("expiration_text", expirationText);
            if(socialUrl != null)
                json.put("social_url", socialUrl);
            // JSONObject.put rejects NaN or infinite numbers with a JSONException, which is
            // swallowed, so such a rating is left out.
            if(rating != null)
                json.put("rating", rating);
        }
        catch (JSONException ignored)
        {

        }
        return json;
    }

    public String getTitle()
    {
        return title;
    }

    public String getAdText()
    {
        return adText;
    }

    public String getHighlightText()
    {
        return highlightText;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getButtonText()
    {
        return buttonText;
    }

    public String getExpirationText()
    {
        return expirationText;
    }

    public String getOfferText()
    {
        return offerText;
    }

    public Double getRating()
    {
        // Null when the JSON had no "rating" key.
        return rating;
    }
}
