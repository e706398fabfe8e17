/*
 * Holds the settings for one ad request (the ad type, the caller's AdRequest, a timeout with its
 * unit and an interstitials flag) and turns them into the JSON body sent for the request. toJson
 * writes fields in this order: device profile fields, then environment, user agent and ad type
 * fields, then whatever the optional location writer adds, and last the fields from the AdRequest.
 * A key written later replaces an earlier one, so this order decides which value wins for a
 * repeated key such as dev. setJsonExtender and setInterstitials affect the output only if called
 * before toJson.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornera.android.ads.AdRequest;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.core.AdsEnvironment;
import com.nornera.android.ads.profile.DeviceProfileProvider;
import com.nornera.android.ads.profile.UserProfile;
import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.core.communication.util.UserAgent;
import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.geometry.Size;
import com.nornera.android.core.locale.LocaleUtils;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ScreenUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdRequestParams
{
  /**
   * Optional writer that adds its own keys during toJson; while null, no extra keys are written.
   */
  private LocationJsonWriter jsonExtender;
  /**
   * Sent as inters by toJson; false until setInterstitials is called.
   */
  private boolean interstitials;

  private final AdType adType;
  @RuntimeAnnotation private AdRequest request;
  private int timeout;
  private TimeUnit timeUnit;

  public AdRequestParams(AdType adType, @Nullable AdRequest request)
  {
    // Defaults to a timeout of 7 with the unit SECONDS.
    this(adType, request, 7, TimeUnit.SECONDS);
  }

  public AdRequestParams(AdType adType, @Nullable AdRequest request, int timeout)
  {
    this(adType, request, timeout, TimeUnit.SECONDS);
  }

  public AdRequestParams(@NonNull AdType adType, @Nullable AdRequest request,
                         int timeout, TimeUnit unit)
  {
    this.adType = adType;
    this.timeout = timeout;
    this.timeUnit = unit;
    // A null request becomes an empty AdRequest, so toJson still writes request-based fields such
    // as tagged_child and inters, and the getters read the empty request's values.
    this.request = request == null ? new AdRequest() : request;
  }

  public JSONObject toJson(Context context) throws InvalidMappingException
  {

    try
    {
      JSONObject json = new JSONObject();

      DeviceProfileProvider.get(context).writeToJson(json);

      // putOpt leaves the key out when the value is null; dev may be overwritten with false
      // further down when a creative id is set.
      json.putOpt("dev", AdsEnvironment.isDevelopment(context));

      json.putOpt("ua", UserAgent.getUserAgent(context));

      json.put("type", adType.getFunctionalAdType(context).getValue());

      if(GeofencingAvailability.isGeofencingAvailable(context))
      {
        json.put("visit_tracker", true);
      }

      // The app's screen size is sent as the unit size only for full screen and notification ads.
      if(adType.isFullScreen() || adType.isNotification())
      {
        Size appSize = ScreenUtils.getAppSize(context);
        json.put("unit_width", appSize.getWidth());
        json.put("unit_height", appSize.getHeight());
      }

      // Set when keywords or a query are sent; the request locale is added only in that case.
      boolean fillQueryFields = false;

      if(jsonExtender != null)
      {
        jsonExtender.writeToJson(json);
      }

      if(request != null)
      {
        json.putOpt("req_agent", request.getRequestAgent());
        UserProfile profile = request.getUserProfile();
        // A valid profile on the request wins; otherwise the saved profile is used if it is valid,
        // and if neither is valid no profile fields are written.
        if(profile != null && profile.isValid())
        {
          profile.parseToJSON(json);
        }
        else
        {
          profile = UserProfile.getSavedProfile(context);
          if(profile != null && profile.isValid())
          {
            profile.parseToJSON(json);
          }
        }

        if(!Preconditions.isEmpty(request.getKeywords()))
        {
          fillQueryFields = true;

          JSONArray keywords = new JSONArray();
          for(String keyword : request.getKeywords())
          {
            keywords.put(keyword);
          }
          json.put("keywords", keywords);
        }

        if(!Preconditions.isEmpty(request.getTags()))
        {
          JSONArray tags = new JSONArray();
          for(String tag : request.getTags())
          {
            tags.put(tag);
          }
          json.put("tags", tags);
        }

        if(!Preconditions.isNullOrEmpty(request.getQuery()))
        {
          fillQueryFields = true;
          json.put("query", request.getQuery());
        }

        if(!Preconditions.isNullOrEmpty(request.getTestHtml()))
        {
          json.put("thtml", request.getTestHtml());
        }

        // For example, a request with a query and a locale sends both, while a request with only
        // tags and a locale sends no locale.
        if(fillQueryFields && request.getLocale() != null)
        {
          LocaleUtils.putLocale(request.getLocale(), json);
        }

        json.put("tagged_child", request.getTaggedForChildren());
        if(request.isNativeListConfigEnabled())
        {
          json.putOpt("native_list_conf", request.isNativeListConfigEnabled());
        }

        // A fixed creative id also forces dev to false, replacing the value written earlier from
        // the environment.
        if(request.getCreativeId() != null)
        {
          json.putOpt("cp_id", request.getCreativeId());
          json.putOpt("dev", false);
        }

        json.put("inters", interstitials);
      }

      return json;
    }
    catch(JSONException e)
    {
      // Any JSONException from a put, such as one for a non-finite number, surfaces as
      // InvalidMappingException with the cause attached.
      throw new InvalidMappingException("AdRequestParam json parser has failed", e);
    }
  }

  public void setJsonExtender(LocationJsonWriter jsonExtender)
  {
    this.jsonExtender = jsonExtender;
  }

  /**
   * Returns the raw count, which is only meaningful with getTimeUnit: 7 with SECONDS by default.
   */
  public long getTimeout()
  {
    return timeout;
  }

  public AdType getAdType()
  {
    return adType;
  }

  @Nullable public String getRequestAgent()
  {
    return request != null ? request.getRequestAgent() : null;
  }

  public TimeUnit getTimeUnit()
  {
    return timeUnit;
  }

  @Nullable public String getAdUnitId()
  {
    return request != null ? request.getAdUnitId() : null;
  }

  public boolean isNativeListConfigEnabled()
  {
    return request != null && request.isNativeListConfigEnabled();
  }

  public boolean isInterstitials()
  {
    return interstitials;
  }

  public void setInterstitials(boolean interstitials)
  {
    this.interstitials = interstitials;
  }
}
