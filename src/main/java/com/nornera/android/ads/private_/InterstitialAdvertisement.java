/*
 * Adds the content of an interstitial ad: title, text, HTML, markup, an icon and an image URL, and
 * flags for JavaScript, sound and vibration. Unlike its siblings, parseFromJSON reads every key
 * with an opt default. An absent key therefore resets the field: strings become null, uses_js
 * false, and sound and vibration true. Only a JSON-driven constructor exists.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.ads.AdType;
import com.nornera.android.core.exception.InvalidMappingException;

import org.json.JSONException;
import org.json.JSONObject;

public class InterstitialAdvertisement extends Advertisement {

    private String iconUrl;

    private String imageUrl;

    private String title;

    private String adText;

    private String html;

    private String markup;

    private boolean usesJs;

    private boolean sound;

    private boolean vibration;

    public InterstitialAdvertisement(JSONObject jsonObject, AdType adType) throws InvalidMappingException {
        super(jsonObject, adType);
    }

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException {
        super.parseFromJSON(jsonObject);

        title = jsonObject.optString("title", null);
        adText = jsonObject.optString("ad_text", null);
        html = jsonObject.optString("html", null);
        markup = jsonObject.optString("markup", null);
        usesJs = jsonObject.optBoolean("uses_js", false);
        sound = jsonObject.optBoolean("sound", true);
        vibration = jsonObject.optBoolean("vibration", true);
        iconUrl = jsonObject.optString("icon_url", null);
        imageUrl = jsonObject.optString("iurl", null);

        // Without an icon URL, the image URL is used as the icon instead
        if (iconUrl == null)
        {
            // Example: {"iurl":"a"} with no "icon_url" gives iconUrl "a" and imageUrl null; when
            // both keys are present, both values are kept.
            iconUrl = imageUrl;
            imageUrl = null;
        }
    }

    @Override
    public JSONObject parseToJSON() {
        JSONObject json = super.parseToJSON();
        try {
            // putOpt skips null strings, while the three booleans are always written. imageUrl is
            // not written at all, so reparsing this output yields a null imageUrl.
            json.putOpt("title", title);
            json.putOpt("ad_text", adText);
            json.putOpt("icon_url", iconUrl);
            json.putOpt("html", html);
            json.putOpt("markup", markup);
            json.putOpt("uses_js", usesJs);
            json.putOpt("sound", sound);
            json.putOpt("vibration", vibration);
        }
        catch (JSONException ignored){

        }
        return json;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getAdText() {
        return adText;
    }

    public String getHtml() {
        return html;
    }

    public String getMarkup()
    {
        return markup;
    }

    public boolean isSound()
    {
        return sound;
    }

    public boolean isVibration()
    {
        return vibration;
    }
}
