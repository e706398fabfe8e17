/*
 * Tracks registration of an ad's view URLs, keeping one state per URL in a map keyed by the URL.
 * The constructor seeds every known URL as UNREGISTERED. register then starts a request for the
 * main view URL and for each other URL, and the asynchronous callbacks move each entry to
 * REGISTERED or FAILURE. Only the main view URL's result drives impression analytics and the
 * return value.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import androidx.annotation.NonNull;

import com.nornera.android.ads.core.AdRequests;
import com.nornera.android.ads.core.AdsDebugConfig;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is responsible for the ad registration handling.
 */
public class AdRegistrar
{

  private static final String logTag = LogTags.getTag(AdRegistrar.class);

  private Advertisement ad;
  @ClassAnnotation
  Map<String, RegistrationState> registrations;

  public AdRegistrar(@NonNull Advertisement ad)
  {
    this.ad = ad;
    // Keys are URLs, so duplicates collapse: if getViewUrls also contains the main view URL, it is
    // put twice but kept once.
    registrations = new HashMap<>();
    initRegistrations();
  }

  private void initRegistrations()
  {
    registrations.put(ad.getViewUrl(), RegistrationState.UNREGISTERED);

    Set<String> viewUrls = ad.getViewUrls();

    if (viewUrls != null && !viewUrls.isEmpty())
    {
      for (String viewUrl : viewUrls)
      {
        if (viewUrl != null)
        {
          registrations.put(viewUrl, RegistrationState.UNREGISTERED);
        }
      }
    }
  }

  public boolean register(Context context)
  {
    try
    {
      final String viewUrl = ad.getViewUrl();
      // registrationSent is true only when a request for the main URL was actually started, which
      // means its state was neither REGISTERED nor REGISTERING.
      boolean registrationSent = registerUrl(context, viewUrl, new RequestCallback<Void>()
      {
        @Override
        public void onRequestFinished(Void response)
        {
          registrations.put(viewUrl, RegistrationState.REGISTERED);
          AnalyticsTracker.getInstance(context).trackImpression(ad, System.currentTimeMillis());
        }

        @Override
        public void onRequestFailed(NorneRaException exception)
        {
          // Only unhandled exceptions are reported as critical, but every failure sets FAILURE and
          // records an impression error.
          if (exception instanceof NorneRaUnhandledException)
          {
            CriticalErrorManager.notifyError(logTag, exception, AdsDebugConfig.Modules.ADS, true);
          }
          registrations.put(viewUrl, RegistrationState.FAILURE);
          AnalyticsTracker.getInstance(context).trackImpressionError(ad, exception);
        }
      });

      for (final String url : registrations.keySet())
      {
        // The main URL is skipped here because it was already sent above; the results of these
        // extra URLs never affect the return value.
        if (!url.equals(ad.getViewUrl()))
        {
          registerUrl(context, url, new RequestCallback<Void>()
          {
            @Override
            public void onRequestFinished(Void response)
            {
              registrations.put(url, RegistrationState.REGISTERED);
            }

            @Override
            public void onRequestFailed(NorneRaException exception)
            {
              registrations.put(url, RegistrationState.FAILURE);
            }
          });
        }
      }

      return registrationSent;
    }
    catch (Throwable exception)
    {
      // Any throwable raised while starting the requests marks the main view URL as FAILURE, so a
      // later register call will try it again, and the method returns false.
      registrations.put(ad.getViewUrl(), RegistrationState.FAILURE);
      CriticalErrorManager.notifyError(logTag, exception, AdsDebugConfig.Modules.ADS, true);
    }

    return false;
  }

  private boolean registerUrl(Context context, String url, RequestCallback<Void> callback)
  {
    RegistrationState registrationState = registrations.get(url);
    // A URL missing from the map gives null and is treated as unsent. FAILURE and UNREGISTERED are
    // retried, while a second call made during an in-flight request sends nothing for that URL.
    if (registrationState != RegistrationState.REGISTERED && registrationState != RegistrationState.REGISTERING)
    {
      // The state is set before the request so that an overlapping call sees REGISTERING and skips
      // this URL.
      registrations.put(url, RegistrationState.REGISTERING);
      AdRequests.registerUrl(context, url, callback);
      return true;
    }
    return false;
  }
}
