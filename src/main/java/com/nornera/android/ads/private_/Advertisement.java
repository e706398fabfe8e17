/*
 * Holds the data every served ad shares: ids, type, click and download URL maps, view and tracking
 * URLs, expiration and a video flag. It maps these to and from a JSON object with short keys.
 * parseFromJSON assigns only fields whose key is present, and parseToJSON writes only fields that
 * are set, so anything absent stays null, zero or false. Subclasses extend both methods and call
 * super first, and the protected constructor runs parseFromJSON after storing the given type.
 * equals and hashCode use ids, type, URL maps, view and back-to-app URLs, expiration, extraData
 * and displayDuration, but not the video flag or tracking URLs.
 */
package com.nornera.android.ads.private_;

import android.util.Log;

import com.nornera.android.ads.AdType;
import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.serialization.json.JSONConverter;
import com.nornera.android.core.serialization.json.Jsonable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the JSON mapping, instances can also be written with Java serialization, so subclass
 * fields must be serializable or transient, as CustomFieldAdvertisement does for its JSONObject.
 */
public abstract class Advertisement implements Jsonable, Serializable
{
    private String adId;

    private String creativeId;

    private AdType adType;

    /**
     * Maps a click URL key to its URL. The "first" entry used by getFirstClickUrlKey and
     * getFirstClickUrl follows HashMap iteration order, not the order of the keys in the JSON.
     */
    private HashMap<String, String> clickUrls;

    private HashMap<String, String> downloadUrls;

    private String viewUrl;

    /**
     * Built from a JSON array, so a URL repeated in the array is kept once and the array order is
     * lost.
     */
    private Set<String> viewUrls;

    private String clickCompleteUrl;

    private String backToAppUrl;

    /**
     * Zero means no expiration was given, and parseToJSON omits "exp" in that case.
     */
    private long expiration;

    private boolean video;

    private String clickTrackingUrl;

    private String errorUrl;

    private String impressionUrl;

    private String pauseUrl;

    private String playUrl;

    private String completeUrl;

    private String firstQuartileUrl;

    private String midpointUrl;

    private String startUrl;

    private String thirdQuartileUrl;

    /**
     * Set only through setDisplayDuration and never read from or written to JSON, yet compared in
     * equals. A JSON round trip therefore drops it.
     */
    private long displayDuration;

    /**
     * Like displayDuration, this field is outside the JSON mapping but takes part in equals and
     * hashCode.
     */
    private String extraData;

    @Override
    public void parseFromJSON(JSONObject jsonObject) throws InvalidMappingException
    {
        try
        {
            if (jsonObject.has("id"))
                adId = jsonObject.getString("id");

            if (jsonObject.has("cr_id"))
                creativeId = jsonObject.getString("cr_id");

            // AdType.fromJSON receives the whole object, not just the "type" value. A present
            // "type" replaces the type passed to the constructor, and an absent one keeps it.
            if (jsonObject.has("type"))
                adType = AdType.fromJSON(jsonObject);

            if (jsonObject.has("curls"))
                clickUrls = JSONConverter.toHashMap(jsonObject.getJSONObject("curls"));

            if (jsonObject.has("dlurls"))
                downloadUrls = JSONConverter.toHashMap(jsonObject.getJSONObject("dlurls"));

            if (jsonObject.has("viurl"))
                viewUrl = jsonObject.getString("viurl");

            if (jsonObject.has("viurls"))
            {
                // A fresh set replaces any earlier one, so calling parseFromJSON twice does not
                // merge view URLs.
                viewUrls = new HashSet<>();

                JSONArray jsonArray = jsonObject.getJSONArray("viurls");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    viewUrls.add(jsonArray.getString(i));
                }
            }

            if (jsonObject.has("ccurl"))
                clickCompleteUrl = jsonObject.getString("ccurl");

            if (jsonObject.has("baurl"))
                backToAppUrl = jsonObject.getString("baurl");

            if (jsonObject.has("exp"))
                expiration = jsonObject.getLong("exp");

            if (jsonObject.has("video"))
                video = jsonObject.getBoolean("video");

            // The tracking and video-progress keys below follow the same present-only rule as the
            // keys above. Their presence is already checked, so optString always finds a value.
            if (jsonObject.has("cturl"))
                clickTrackingUrl = jsonObject.optString("cturl");

            if (jsonObject.has("eurl"))
                errorUrl = jsonObject.optString("eurl");

            if (jsonObject.has("aiurl"))
                impressionUrl = jsonObject.optString("aiurl");

            if (jsonObject.has("paurl"))
                pauseUrl = jsonObject.optString("paurl");

            if (jsonObject.has("plurl"))
                playUrl = jsonObject.optString("plurl");

            if (jsonObject.has("curl"))
                completeUrl = jsonObject.optString("curl");

            if(jsonObject.has("fqurl"))
                firstQuartileUrl = jsonObject.optString("fqurl");

            if(jsonObject.has("murl"))
                midpointUrl = jsonObject.optString("murl");

            if(jsonObject.has("surl"))
                startUrl = jsonObject.optString("surl");

            if(jsonObject.has("tqurl"))
                thirdQuartileUrl = jsonObject.optString("tqurl");

        }
        catch (JSONException e)
        {
            // Wraps any type mismatch with the JSONException as cause. Fields assigned before the
            // failing key keep their new values.
            throw new InvalidMappingException("Invalid JSONMapping for Advertisement", e);
        }
    }

    @Override
    public JSONObject parseToJSON()
    {
        JSONObject json = new JSONObject();

        try
        {
            if (adId != null)
                json.put("id", adId);

            if (creativeId != null)
                json.put("cr_id", creativeId);

            // The type writes its own keys into json instead of returning a value, and may throw
            // InvalidMappingException, which is logged below.
            if (adType != null)
                adType.parseToJSON(json);

            if (clickUrls != null)
                json.put("curls", JSONConverter.toJSONObject(clickUrls));

            if (downloadUrls != null)
                json.put("dlurls", JSONConverter.toJSONObject(downloadUrls));

            if (viewUrl != null)
                json.put("viurl", viewUrl);

            // An empty set is not written, so an empty "viurls" array comes back as null after a
            // round trip.
            if (viewUrls != null && !viewUrls.isEmpty())
            {
                JSONArray jsonArray = new JSONArray();

                for (String url : viewUrls)
                {
                    jsonArray.put(url);
                }

                json.put("viurls", jsonArray);
            }

            if (clickCompleteUrl != null)
                json.put("ccurl", clickCompleteUrl);

            if (backToAppUrl != null)
                json.put("baurl", backToAppUrl);

            // Zero expiration and a false video flag are left out; reparsing then leaves the same
            // defaults, so these values survive a round trip.
            if (expiration != 0)
                json.put("exp", expiration);

            if (video)
                json.put("video", true);

            if (clickTrackingUrl != null)
                json.put("cturl", clickTrackingUrl);

            if (errorUrl != null)
                json.put("eurl", errorUrl);

            if (impressionUrl != null)
                json.put("aiurl", impressionUrl);

            if (pauseUrl != null)
                json.put("paurl", pauseUrl);

            if (playUrl != null)
                json.put("plurl", playUrl);

            if(completeUrl != null)
                json.put("curl", completeUrl);

            if(firstQuartileUrl != null)
                json.put("fqurl", firstQuartileUrl);

            if(midpointUrl != null)
                json.put("murl", midpointUrl);

            if(startUrl != null)
                json.put("surl", startUrl);

            if(thirdQuartileUrl != null)
                json.put("tqurl", thirdQuartileUrl);

        }
        catch (JSONException ignored)
        {

        }
        catch (InvalidMappingException e)
        {
            // Only a log line is written. The partially filled json is still returned, holding
            // every key put before the failure.
            Log.w("Advertisement", "Advertisement JSONMapping has failed", e);
        }

        return json;
    }

    public Advertisement()
    {
    }

    /**
     * parseFromJSON is overridden in subclasses, and the override runs here before the subclass
     * constructor body. Subclass fields therefore carry no initializers, because an initializer
     * would run after this call and overwrite parsed values.
     */
    protected Advertisement(JSONObject jsonObject, AdType adType) throws InvalidMappingException
    {
        this.adType = adType;
        parseFromJSON(jsonObject);
    }

    public AdType getAdType()
    {
        return adType;
    }

    public String getBackToAppUrl()
    {
        return backToAppUrl;
    }

    public String getClickCompleteUrl()
    {
        return clickCompleteUrl;
    }

    /**
     * The click tracking URL, "ccurl".
     */
    public String getClickTracking()
    {
        // Returns the "ccurl" value, the same as getClickCompleteUrl; the "cturl" value is
        // available from getClickTrackingUrl.
        return clickCompleteUrl;
    }

    /**
     * The back-to-application tracking URL, "baurl".
     */
    public String getBackToApplicationTracking()
    {
        return backToAppUrl;
    }

    public String getViewUrl()
    {
        return viewUrl;
    }

    public Set<String> getViewUrls()
    {
        // Returns the stored set itself, or null when "viurls" was absent.
        return viewUrls;
    }

    public String getId()
    {
        return adId;
    }

    public String getCreativeId()
    {
        return creativeId;
    }

    public String getClickUrl(String urlKey)
    {
        return lookup(clickUrls, urlKey);
    }

    public String getFirstClickUrlKey()
    {
        // A present but empty map, e.g. "curls": {}, makes next() throw NoSuchElementException;
        // only a missing map gives null.
        return firstKey(clickUrls);
    }

    public String getFirstClickUrl()
    {
        return firstValue(clickUrls);
    }

    public String getDownloadUrl(String urlKey)
    {
        return lookup(downloadUrls, urlKey);
    }

    public String getFirstDownloadUrl()
    {
        return firstValue(downloadUrls);
    }

    private String firstKey(HashMap<String, String> map)
    {
        return map != null ? map.keySet().iterator().next() : null;
    }

    private String firstValue(HashMap<String, String> map)
    {
        // Takes the value of the same first key that firstKey returns, so the key and URL getters
        // agree while the map is unchanged. An empty map throws here as well.
        return map != null ? map.get(map.keySet().iterator().next()) : null;
    }

    private String lookup(HashMap<String, String> map, String urlKey)
    {
        // A missing map and a missing key both give null.
        return map != null ? map.get(urlKey) : null;
    }

    public String getExtraData()
    {
        return extraData;
    }

    public void setExtraData(String extraData)
    {
        this.extraData = extraData;
    }

    public void setDisplayDuration(long displayDuration)
    {
        this.displayDuration = displayDuration;
    }

    public String getClickTrackingUrl()
    {
        return clickTrackingUrl;
    }

    public String getErrorUrl()
    {
        return errorUrl;
    }

    public String getImpressionUrl()
    {
        return impressionUrl;
    }

    public String getPauseUrl()
    {
        return pauseUrl;
    }

    public String getPlayUrl()
    {
        return playUrl;
    }

    public String getCompleteUrl()
    {
        return completeUrl;
    }

    public String getFirstQuartileUrl()
    {
        return firstQuartileUrl;
    }

    public String getMidpointUrl()
    {
        return midpointUrl;
    }

    public String getStartUrl()
    {
        return startUrl;
    }

    public String getThirdQuartileUrl()
    {
        return thirdQuartileUrl;
    }

    public boolean isVideo()
    {
        return video;
    }

    @Override
    public String toString()
    {
        // Only the id and type are shown, so different ads with the same id print alike.
        return "Ad [CpId:" + getId() + "]," + " [Type:" + adType + " ]";
    }

    @SuppressWarnings("SimplifiableIfStatement") @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Comparing classes means instances of two subclasses are never equal, even with identical
        // base fields. Subclass fields are not compared here.
        if (o == null || getClass() != o.getClass()) return false;

        Advertisement that = (Advertisement) o;

        if (expiration != that.expiration) return false;
        if (extraData != null ? !extraData.equals(that.extraData) : that.extraData != null)
            return false;
        if (displayDuration != that.displayDuration) return false;
        if (adId != null ? !adId.equals(that.adId) : that.adId != null) return false;
        if (creativeId != null ? !creativeId.equals(that.creativeId) : that.creativeId != null)
            return false;
        if (adType != that.adType) return false;
        if (clickUrls != null ? !clickUrls.equals(that.clickUrls) : that.clickUrls != null)
            return false;
        if (downloadUrls != null ?
                !downloadUrls.equals(that.downloadUrls) :
                that.downloadUrls != null) return false;
        if (viewUrl != null ? !viewUrl.equals(that.viewUrl) : that.viewUrl != null) return false;
        if (viewUrls != null ? !viewUrls.equals(that.viewUrls) : that.viewUrls != null)
            return false;
        if (clickCompleteUrl != null ?
                !clickCompleteUrl.equals(that.clickCompleteUrl) :
                that.clickCompleteUrl != null) return false;
        return backToAppUrl != null ? backToAppUrl.equals(that.backToAppUrl) : that.backToAppUrl == null;
    }

    @Override
    public int hashCode()
    {
        // Combines the same fields that equals compares with the usual 31 multiplier, so equal ads
        // hash alike. Each long is folded by XOR of its halves; e.g. expiration 4294967297 gives
        // 4294967297 ^ 1 = 4294967296, which casts to 0.
        int result = adId != null ? adId.hashCode() : 0;
        result = 31 * result + (creativeId != null ? creativeId.hashCode() : 0);
        result = 31 * result + (adType != null ? adType.hashCode() : 0);
        result = 31 * result + (clickUrls != null ? clickUrls.hashCode() : 0);
        result = 31 * result + (downloadUrls != null ? downloadUrls.hashCode() : 0);
        result = 31 * result + (viewUrl != null ? viewUrl.hashCode() : 0);
        result = 31 * result + (viewUrls != null ? viewUrls.hashCode() : 0);
        result = 31 * result + (clickCompleteUrl != null ? clickCompleteUrl.hashCode() : 0);
        result = 31 * result + (backToAppUrl != null ? backToAppUrl.hashCode() : 0);
        result = 31 * result + (int) (expiration ^ (expiration >>> 32));
        result = 31 * result + (extraData != null ? extraData.hashCode() : 0);
        result = 31 * result + (int) (displayDuration ^ (displayDuration >>> 32));
        return result;
    }
}
