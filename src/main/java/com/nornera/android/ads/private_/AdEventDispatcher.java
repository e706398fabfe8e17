/*
 * Looks up the tracking URL that an ad stores for a given event, sends a request to it through
 * SimpleRequests, and then records a VPAID tracking entry for the same ad. The public dispatch
 * forwards to the private overload with a null callback, so callers learn nothing about the
 * request's outcome.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import androidx.annotation.Nullable;

import com.nornera.android.core.SimpleRequests;
import com.nornera.android.core.communication.callback.RequestCallback;

/**
 * This class is responsible for dispatching ad events to the respective
 * Urls.
 */
public class AdEventDispatcher
{

  /**
   * Dispatches an {@link AdEvent}.
   *
   * @param context to dispatch the event.
   * @param event   to be dispatched.
   * @param ad      containing the urls to dispatch the events.
   */
  public static void dispatch(Context context, AdEvent event, Advertisement ad)
  {
    AdEventDispatcher.dispatch(context, event, ad, null);
  }

  private static void dispatch(Context context, AdEvent event, Advertisement ad,
                               RequestCallback<Void> requestCallback)
  {
    // eventUrl stays null for an event not listed in the switch, and that null is passed on to
    // sendRequest as is; the VPAID tracking on the next line still runs.
    String eventUrl = getEventUrl(event, ad);
    SimpleRequests.sendRequest(context, eventUrl, requestCallback);
    AnalyticsTracker.getInstance(context).trackVpaid(ad);
  }

  private static @Nullable
  String getEventUrl(AdEvent event, Advertisement ad)
  {
    String eventUrl = null;
    // Each case reads one getter of the ad; for example, AD_VIDEO_MIDPOINT yields
    // ad.getMidpointUrl(), while an unlisted event falls to default and leaves null.
    switch (event)
    {
      case AD_VIDEO_START:
        eventUrl = ad.getStartUrl();
        break;
      case AD_VIDEO_COMPLETE:
        eventUrl = ad.getCompleteUrl();
        break;
      case AD_VIDEO_FIRST_QUARTILE:
        eventUrl = ad.getFirstQuartileUrl();
        break;
      case AD_VIDEO_MIDPOINT:
        eventUrl = ad.getMidpointUrl();
        break;
      case AD_VIDEO_THIRD_QUARTILE:
        eventUrl = ad.getThirdQuartileUrl();
        break;
      case AD_CLICKTHRU:
        eventUrl = ad.getClickTrackingUrl();
        break;
      case AD_ERROR:
        eventUrl = ad.getErrorUrl();
        break;
      case AD_PAUSED:
        eventUrl = ad.getPauseUrl();
        break;
      case AD_PLAYING:
        eventUrl = ad.getPlayUrl();
        break;
      case AD_IMPRESSION:
        eventUrl = ad.getImpressionUrl();
        break;
      default:
        break;
    }
    return eventUrl;
  }

}
