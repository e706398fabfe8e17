/*
 * Records an ad click and the later return to the app as two tracking requests for one
 * advertisement, and keeps what is needed to restore that pair from a saved instance state. A
 * click stores a monotonic timestamp and then sends the click tracking request. The return call
 * measures the time since that stamp and sends it with the back-to-application request, so it must
 * follow a click on the same instance, or a restoreState that brought the stamp back. Each outcome
 * is logged to analytics and handed to an optional callback, and unexpected errors go to the
 * critical error reporter.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.ads.core.AdTrackingRequests;
import com.nornera.android.ads.core.ErrorReporting;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;

public class ClickTracker
{

  private static final String TAG = LogTags.getTag(ClickTracker.class);

  // Save state arguments
  private static final String ARG_CLICKED_URLS        = "ClickedUrls";
  private static final String ARG_ADVERTISEMENT       = "Advertisement";
  private static final String ARG_LAST_CLICK_TIMESTAMP = "LastClickTimestamp";

  private Advertisement advertisement;
  private AdClickUrl    clickedUrls;

  /**
   * Milliseconds of SystemClock.elapsedRealtime at the last click; 0 means no click yet, which
   * registerBackToApplicationWithCallback treats as a failed precondition.
   */
  @ClassAnnotation long clickTimestamp;

  public ClickTracker(Advertisement advertisement, AdClickUrl clickedUrls)
  {
    this.advertisement = advertisement;
    this.clickedUrls = clickedUrls;
  }

  public void registerClick(final Context context)
  {
    registerClickWithCallback(context, null);
  }

  @ClassAnnotation
  public void registerClickWithCallback(final Context context, @Nullable final RequestCallback<Void> callback)
  {
    try
    {
      // The stamp is taken before the request is sent, so it stays set even when sending the click
      // fails, and a later return can still be measured.
      clickTimestamp = SystemClock.elapsedRealtime();

      AdTrackingRequests.sendClick(context, advertisement.getClickTracking(), new RequestCallback<Void>()
      {
        @Override
        public void onRequestFinished(Void result)
        {
          onRegistered(result);
        }

        private void onRegistered(Void result)
        {
          // Analytics gets wall clock time here, while the stored stamp uses the since-boot clock,
          // which is only ever used for differences.
          AnalyticsTracker.getInstance(context)
              .trackClick(advertisement, System.currentTimeMillis());

          if (callback != null)
          {
            callback.onRequestFinished(null);
          }
        }

        @Override
        public void onRequestFailed(NorneRaException e)
        {
          // Only unexpected failures are raised as critical errors; ordinary request errors are
          // just tracked and passed on.
          if (e instanceof NorneRaUnhandledException)
          {
            CriticalErrorManager.notifyError(TAG, e, ErrorReporting.Config.ADS, true);
          }

          AnalyticsTracker.getInstance(context).trackClickError(advertisement, e);

          if (callback != null)
          {
            callback.onRequestFailed(e);
          }
        }
      });
    } catch (Throwable throwable)
    {
      // Synchronous failures are wrapped in NorneRaUnhandledException, so the callback sees
      // the same type as for unexpected async failures.
      CriticalErrorManager.notifyError(TAG, throwable, ErrorReporting.Config.ADS, true);

      if (callback != null)
      {
        callback.onRequestFailed(new NorneRaUnhandledException(throwable));
      }
    }
  }

  @ClassAnnotation
  public void registerBackToApplication(Context context)
  {
    registerBackToApplicationWithCallback(context, null);
  }

  @ClassAnnotation
  public void registerBackToApplicationWithCallback(final Context context, @Nullable final RequestCallback<Void> callback)
  {
    try
    {
      // When no click is recorded, the caller is told with a plain NorneRaException, and neither a
      // request nor an analytics event is sent.
      if (clickTimestamp == 0)
      {
        if (callback != null)
        {
          callback.onRequestFailed(
              new NorneRaException("Register a click before attempting to register backToApplication"));
        }

        return;
      }

      // Example: a click stamped at 10000 ms and a return at 25000 ms give 15000 ms, which goes
      // both to the request and to analytics.
      final long elapsedTime = SystemClock.elapsedRealtime() - clickTimestamp;

      AdTrackingRequests.sendBackToApplication(context, advertisement.getBackToApplicationTracking(), elapsedTime, new RequestCallback<Void>()
      {
        @Override
        public void onRequestFinished(Void result)
        {
          onBackRegistered(result);
        }

        public void onBackRegistered(Void result)
        {
          AnalyticsTracker.getInstance(context).trackBackToApp(advertisement, elapsedTime);

          if (callback != null)
          {
            callback.onRequestFinished(null);
          }
        }

        @Override
        public void onRequestFailed(NorneRaException e)
        {
          if (e instanceof NorneRaUnhandledException)
          {
            CriticalErrorManager.notifyError(TAG, e, ErrorReporting.Config.ADS, true);
          }

          AnalyticsTracker.getInstance(context).trackBackToAppError(advertisement, e);

          if (callback != null)
          {
            callback.onRequestFailed(e);
          }
        }
      });
    } catch (Throwable throwable)
    {
      CriticalErrorManager.notifyError(TAG, throwable, ErrorReporting.Config.ADS, true);

      if (callback != null)
      {
        callback.onRequestFailed(new NorneRaUnhandledException(throwable));
      }
    }
  }

  @ClassAnnotation
  public AdClickUrl getClickedUrls()
  {
    return clickedUrls;
  }

  /**
   * Both objects are written with putSerializable, so they must be Serializable; the timestamp is
   * saved even when it is still 0.
   */
  public void saveState(@NonNull Bundle outState)
  {
    outState.putSerializable(ARG_CLICKED_URLS, clickedUrls);
    outState.putSerializable(ARG_ADVERTISEMENT, advertisement);
    outState.putLong(ARG_LAST_CLICK_TIMESTAMP, clickTimestamp);
  }

  /**
   * A null bundle leaves the tracker unchanged, and each value is replaced only when its key is
   * present, so a partial bundle keeps the current values for the rest. Since elapsedRealtime
   * counts from boot, a restored stamp still gives a meaningful elapsed time after the process is
   * recreated within the same boot.
   */
  public void restoreState(@Nullable Bundle savedInstanceState)
  {
    if (savedInstanceState != null)
    {
      if (savedInstanceState.containsKey(ARG_ADVERTISEMENT))
      {
        advertisement = (Advertisement) savedInstanceState.getSerializable(ARG_ADVERTISEMENT);
      }

      if (savedInstanceState.containsKey(ARG_CLICKED_URLS))
      {
        clickedUrls = (AdClickUrl) savedInstanceState.getSerializable(ARG_CLICKED_URLS);
      }

      if (savedInstanceState.containsKey(ARG_LAST_CLICK_TIMESTAMP))
      {
        clickTimestamp = savedInstanceState.getLong(ARG_LAST_CLICK_TIMESTAMP);
      }
    }
  }

  /**
   * Equality and hashCode look only at the advertisement and the clicked URLs, so the click
   * timestamp never makes two trackers differ.
   */
  @Override
  public boolean equals(Object o)
  {
    if (this == o)
    {
      return true;
    }
    if (o == null || getClass() != o.getClass())
    {
      return false;
    }

    ClickTracker that = (ClickTracker) o;

    if (advertisement != null ? !advertisement.equals(that.advertisement) : that.advertisement != null)
    {
      return false;
    }
    if (clickedUrls != null ? !clickedUrls.equals(that.clickedUrls) : that.clickedUrls != null)
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode()
  {
    int result = clickedUrls != null ? clickedUrls.hashCode() : 0;
    result = 31 * result + (advertisement != null ? advertisement.hashCode() : 0);
    return result;
  }

  @Override
  public String toString()
  {
    final StringBuilder sb = new StringBuilder();
    sb.append("{");
    sb.append("ad: ").append(advertisement).append(", ");
    sb.append("adClickUrls: ").append(getClickedUrls());
    sb.append("}");
    return sb.toString();
  }

}
