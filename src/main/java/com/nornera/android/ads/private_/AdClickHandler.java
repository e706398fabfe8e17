package com.nornera.android.ads.private_;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.core.logging.Logger;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.request.ActivityResolver;
import com.nornera.android.core.util.IntentUtils;
import com.nornera.android.core.util.Preconditions;

/**
 * A handler that issues ad clicks. Receives a {@link Advertisement} and its
 * click url ({@link AdClickUrl}) and tries, in this order:
 * <ol>
 * <li>The deeplink, if something can handle it.</li>
 * <li>The ad's own content, for notification ads.</li>
 * <li>The click url, opened by an app that handles it or in the mini browser.</li>
 * </ol>
 */
public class AdClickHandler
{

  private static final String logTag = LogTags.getTag(AdClickHandler.class);

  /**
   * Factory used to create new instances of {@link AdClickHandler}.
   */
  private static Factory factory = new Factory();

  @NonNull
  private Advertisement ad;
  @NonNull
  private AdClickUrl clickUrl;
  private String lastOpenUrl;

  @VisibleForTesting
  protected AdClickHandler(@NonNull Advertisement ad, @NonNull AdClickUrl clickUrl)
  {
    this.ad = ad;
    this.clickUrl = clickUrl;
  }

  /**
   * Issue the ad click.
   *
   * @param context to be handled.
   *
   * @return "False" if the click url does not open anything. "True" otherwise.
   */
  public boolean handleClick(Context context)
  {
    return performClick(context, true);
  }

  /**
   * Check if the ad can be clicked.
   *
   * @param context of the request.
   *
   * @return "false" if a click to this ad does not open anything. "true"
   * otherwise.
   */
  public static boolean canPerformClick(Context context, Advertisement ad, AdClickUrl clickUrl)
  {
    return new AdClickHandler(ad, clickUrl).performClick(context, false);
  }

  /**
   * With executeClick false this walks the same branches without side effects, so canPerformClick
   * and handleClick always agree. It returns false only when no deeplink can be handled, the ad is
   * not a notification, and the url cannot be handled and is null or empty.
   */
  private boolean performClick(Context context, boolean executeClick)
  {
    boolean success = true;

    if (executeClick)
    {
      Logger.logInfo("Performing ad click action");
    }

    // The deeplink is used only if an activity or a custom action accepts it; otherwise the
    // regular content is tried.
    if (clickUrl.getDeeplink() != null && canHandleUrl(context, clickUrl.getDeeplink()))
    {
      if (executeClick)
      {
        openUrl(context, clickUrl.getDeeplink());
      }
    }
    else
    {
      if (clickUrl.getDeeplink() != null && executeClick)
      {
        Logger.logInfo("No activity found to handle the deeplink '" + clickUrl.getDeeplink() + "'. Regular content will be shown.");
      }

      // Notification ads never use the click url and always count as clickable.
      if (ad.getAdType().isNotification())
      {
        if (executeClick)
        {
          // The cast assumes notification ads are InterstitialAdvertisement. Non-empty markup
          // shows the notification ad; otherwise the html opens in the mini browser.
          if (!Preconditions.isNullOrEmpty(((InterstitialAdvertisement) ad).getMarkup()))
          {
            AdActivity.startActivityToShowNotificationAd(context, (InterstitialAdvertisement) ad);
          }
          else
          {
            AdActivity.startActivityToShowAdContentInMiniBrowser(context, ((InterstitialAdvertisement) ad).getHtml());
          }
          lastOpenUrl = "notification://" + ad.getCreativeId();
        }
      }
      else if (canHandleUrl(context, clickUrl.getUrl()))
      {
        if (executeClick)
        {
          openUrl(context, clickUrl.getUrl());
        }
      }
      else if (Preconditions.isNotNullOrEmpty(clickUrl.getUrl()))
      {
        if (executeClick)
        {
          // Open in minibrowser
          AdActivity.startActivityToShowAdContentInMiniBrowser(context, clickUrl.getUrl());
          lastOpenUrl = clickUrl.getUrl();
        }
      }
      else
      {
        success = false;
        if (executeClick)
        {
          Logger.logInfo("Click not performed. No activity found to handle the ad url: '" + clickUrl.getUrl() + "'");
        }
      }
    }

    return success;
  }

  private boolean canHandleUrl(Context context, String url)
  {
    return ActivityResolver.canHandle(context, url) || CustomActionHandler.canHandle(context, url);
  }

  private void openUrl(Context context, String url)
  {
    // A custom action takes precedence over an intent when both could handle the url.
    if (CustomActionHandler.canHandle(context, url))
    {
      CustomActionHandler.handle(context, url);
    }
    else
    {
      context.startActivity(IntentUtils.createUrlIntent(context, url));
    }
    lastOpenUrl = url;
  }

  /**
   * Saves the current state to the provided bundle.
   *
   * @param outState to save the current state.
   */
  public void saveState(@NonNull Bundle outState)
  {
    // These keys must match the ones read in restoreState.
    outState.putSerializable("adClickUrl", clickUrl);
    outState.putSerializable("ad", ad);
    outState.putString("lastOpenUrl", lastOpenUrl);
  }

  /**
   * Restore the state using the provided bundle.
   *
   * @param savedInstanceState to restore the state.
   */
  public void restoreState(@Nullable Bundle savedInstanceState)
  {
    // A null bundle, a missing key or a null entry keeps the current ad and click url.
    // lastOpenUrl, however, may be restored as null.
    if (savedInstanceState != null)
    {
      if (savedInstanceState.containsKey("ad"))
      {
        Advertisement savedAd = (Advertisement) savedInstanceState.getSerializable("ad");
        if (savedAd != null)
        {
          ad = savedAd;
        }
      }

      if (savedInstanceState.containsKey("adClickUrl"))
      {
        AdClickUrl savedAdClickUrl = (AdClickUrl) savedInstanceState.getSerializable("adClickUrl");
        if (savedAdClickUrl != null)
        {
          clickUrl = savedAdClickUrl;
        }
      }

      if (savedInstanceState.containsKey("lastOpenUrl"))
      {
        lastOpenUrl = savedInstanceState.getString("lastOpenUrl");
      }
    }
  }

  public static Factory getFactory()
  {
    return factory;
  }

  /**
   * Factory of {@link AdClickHandler}.
   */
  public static class Factory
  {

    /**
     * Creates a new {@link AdClickHandler}.
     *
     * @return new {@link AdClickHandler} instance.
     */
    public AdClickHandler create(Advertisement ad, AdClickUrl clickUrl)
    {
      return new AdClickHandler(ad, clickUrl);
    }

  }

  @Nullable
  public String getLastOpenUrl()
  {
    return lastOpenUrl;
  }

}
