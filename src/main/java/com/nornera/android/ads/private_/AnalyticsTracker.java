/*
 * Collects SDK analytics events, each built as a map of named values, and hands them to a
 * DataController that stores and sends them. One shared tracker is kept through getInstance; its
 * constructor wires the controller with a database-backed EventCache, a RecordsProcessor and a
 * DataRequestor aimed at the analytics URL. Each track method fills in its event fields and passes
 * the map to sendEvent, either with a caller's session id or through sendEventForAd, which uses an
 * id kept on the ad. sendEvent adds common app and device fields on a background thread before
 * recording the event. scheduleFlush schedules a delayed task that sets the controller running
 * while the analytics module is valid.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.nornera.android.ads.core.AdsEnvironment;
import com.nornera.android.ads.core.AdsSettings;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.profile.DeviceProfile;
import com.nornera.android.ads.profile.DeviceProfileProvider;
import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.core.config.DataControllerConfig;
import com.nornera.android.core.event.storage.DatabaseManager;
import com.nornera.android.core.event.storage.EventCache;
import com.nornera.android.core.data.transmission.DataController;
import com.nornera.android.core.data.transmission.DataRequestor;
import com.nornera.android.core.data.transmission.RecordsProcessor;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.request.DeviceInfo;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.DelayedTask;
import com.nornera.android.core.util.IdGenerator;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ThreadPool;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

public class AnalyticsTracker implements Thread.UncaughtExceptionHandler
{

  private static final String logTag = LogTags.getTag(AnalyticsTracker.class);

  /**
   * Records and sends every event; built once in the constructor.
   */
  @RuntimeAnnotation private DataController eventLogger;
  /**
   * Pending task from the latest scheduleFlush call; each new call invalidates it before replacing
   * it.
   */
  @RuntimeAnnotation private DelayedTask delayedTask;
  /**
   * Application context taken from the passed context; background events use it for settings, ids
   * and the package name.
   */
  private Context appContext;

  /**
   * Holds the single shared tracker; empty until the first getInstance call.
   */
  @RuntimeAnnotation private static AtomicReference<AnalyticsTracker> instance;

  /**
   * Formats the sdt field as a UTC timestamp with milliseconds and a literal Z suffix; the zone is
   * set in the static block.
   */
  private static final DateFormat dateFormat =  new
      SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

  /**
   * Error parser handed to the DataRequestor, with the advertisement error handler registered in
   * the static block.
   */
  @RuntimeAnnotation private static final ErrorParser exceptionHandler;

  static
  {
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    exceptionHandler = new ErrorParser();
    exceptionHandler.addHandler(AdvertisementException.ERROR_HANDLER);

    instance = new AtomicReference<>();
  }

  private AnalyticsTracker(@NonNull Context context)
  {
    appContext = context.getApplicationContext();
    DataControllerConfig config =
        AdsConfigHandler.getDataControllerConfig(context);

    // Without a stored config the controller uses DataControllerConfig defaults; in both cases the
    // service is then set to the analytics URL.
    if(config == null)
    {
      config = new DataControllerConfig();
    }

    config.setService(ApiEndpoints.getAnalyticsUrl());

    DatabaseManager databaseManager =
        new DatabaseManager(context, "NorneRaAdsAnalyticsLogs", null, 1,
            this);
    // Row and memory limits for the event cache come from the same config as the service.
    EventCache storage =
        new EventCache(databaseManager, config.getMaxDatabaseRows(),
            config.getMaxMemorySize());
    DataRequestor requestor = new DataRequestor(context, exceptionHandler);
    RecordsProcessor processor = new RecordsProcessor();
    // The tracker passes itself as the controller's exception handler, so controller failures
    // reach uncaughtException.
    eventLogger =
        new DataController.DataControllerBuilder()
            .setContext(context)
            .setConfig(config)
            .setStorage(storage)
            .setProcessor(processor)
            .setRequestor(requestor)
            .setId("NorneRaAdsAnalyticsLogs")
            .setExceptionHandler(this)
            .build();
  }

  /**
   * If two threads both find no instance, each builds a tracker, but compareAndSet stores only the
   * first and both return the stored one, so every caller shares a single instance.
   */
  public static AnalyticsTracker getInstance(Context context)
  {
    AnalyticsTracker value = instance.get();
    if(value == null)
    {
      instance.compareAndSet(null, new AnalyticsTracker(context));
      value = instance.get();
    }

    return value;
  }

  /**
   * Synchronized so concurrent calls cannot both replace delayedTask. A pending task is
   * invalidated first, so only the latest call can start the controller; if the analytics module
   * is invalid, no new task is made.
   */
  public static synchronized void scheduleFlush(Context context)
  {
    final AnalyticsTracker tracker = getInstance(context);

    if(tracker.delayedTask != null)
    {
      tracker.delayedTask.invalidate();
    }

    if(!AdsEnvironment.Modules.analytics.isValid())
    {
      return;
    }

    tracker.delayedTask =
        new DelayedTask()
        {
          @Override protected void runDelayed()
          {
            // Checked again when the task fires, because the module's validity is read at that
            // later moment and not only when scheduling.
            if(AdsEnvironment.Modules.analytics.isValid())
            {
              tracker.eventLogger.setRunning(true);
            }
          }

          @Override protected void onError(Throwable error)
          {
            CriticalErrorManager
                .notifyError(logTag, error, AdsEnvironment.Modules.analytics);
          }
        };

    tracker.delayedTask.start(logTag);
  }

  /**
   * Sends the device fields under the caller's session id; unlike the ad events, it needs no
   * Advertisement.
   */
  public void trackAnalyticsHeaders(@NonNull String sessionId)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "analytics_headers");
    addDeviceInfo(data);

    sendEvent(data, sessionId);
  }

  /**
   * List values are copied into ArrayLists so they fit the map's Serializable value type, and each
   * list is written only when its source is not empty.
   */
  private void addDeviceInfo(Map<String, Serializable> data)
  {
    DeviceProfile deviceInfo = DeviceProfileProvider.get(appContext);

    data.put("os_version", String.valueOf(deviceInfo.getOsVersionCode()));
    data.put("manufacturer", deviceInfo.getDeviceManufacturer());
    data.put("model", deviceInfo.getDeviceModel());
    data.put("density_ratio", deviceInfo.getScreenDensityRatio());

    if(!Preconditions.isEmpty(deviceInfo.getSimCountryISO()))
    {
      data.put("sim_country_iso_list", new ArrayList<>(deviceInfo.getSimCountryISO()));
    }

    if(!Preconditions.isEmpty(deviceInfo.getNetworkCountryISO()))
    {
      data.put("net_country_iso_list", new ArrayList<>(deviceInfo.getNetworkCountryISO()));
    }

    if(!Preconditions.isEmpty(deviceInfo.getSimOperator()))
    {
      data.put("sim_operator_list", new ArrayList<>(deviceInfo.getSimOperator()));
    }

    if(!Preconditions.isEmpty(deviceInfo.getNetworkOperator()))
    {
      data.put("net_operator_list", new ArrayList<>(deviceInfo.getNetworkOperator()));
    }

    data.put("con", deviceInfo.getConnectionType());
    data.put("mob_con_type", deviceInfo.getMobileConnectionType());
  }

  /**
   * loadTime is sent as load_duration, next to the creative, campaign and target ids.
   */
  public void trackAdRequest(@NonNull String sessionId, long loadTime,
                      String targetId, String creativeId, String campaignId)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "ad_request");
    data.put("load_duration", loadTime);
    data.put("cr_id", creativeId);
    data.put("cp_id", campaignId);
    data.put("req_target_id", targetId);

    sendEvent(data, sessionId);
  }

  public void trackAdRequestFailure(@NonNull String sessionId, long loadTime,
                      String message, String targetId)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "ad_request_failure");
    data.put("error_msg", message);
    data.put("load_duration", loadTime);
    data.put("req_target_id", targetId);

    sendEvent(data, sessionId);
  }

  /**
   * loadtime is sent as the load duration and loadTS as the load timestamp, both unchanged.
   */
  public void trackWebviewLoading(@NonNull Advertisement advertisement,
                                  long loadtime, long loadTS)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "webview_loading");
    data.put("load_duration", loadtime);
    data.put("load_ts", loadTS);

    sendEventForAd(data, advertisement);
  }

  public void trackWebviewLoadingError(@NonNull Advertisement advertisement, long loadtime, String message)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "webview_loading_error");
    data.put("load_duration", loadtime);
    data.put("error_msg", message);

    sendEventForAd(data, advertisement);
  }

  /**
   * The click point is sent as separate x and y values, and isInside is sent under the key
   * accepted.
   */
  public void trackClickCoordinates(@NonNull Advertisement advertisement,
                             PointF clickCoordinates, boolean isInside, long clickEventTs)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "click_coord");
    data.put("click_x", clickCoordinates.x);
    data.put("click_y", clickCoordinates.y);
    data.put("accepted", isInside);
    data.put("click_ts", clickEventTs);

    sendEventForAd(data, advertisement);
  }

  public void trackClick(Advertisement advertisement, long clickEventTs)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "click");
    data.put("click_ts", clickEventTs);

    sendEventForAd(data, advertisement);
  }

  /**
   * error.getMessage() can be null, in which case error_msg holds null.
   */
  public void trackClickError(Advertisement advertisement, Throwable error)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "click_error");
    data.put("error_msg", error.getMessage());

    sendEventForAd(data, advertisement);
  }

  public void trackImpression(Advertisement advertisement, long timeStamp)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "impression");
    data.put("impression_ts", timeStamp);

    sendEventForAd(data, advertisement);
  }

  public void trackImpressionError(Advertisement advertisement, Throwable error)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "impression_error");
    data.put("error_msg", error.getMessage());

    sendEventForAd(data, advertisement);
  }

  /**
   * visibilityPeriod is sent as imp_duration and adFormat as ad_type, next to the viewability
   * timestamp.
   */
  public void trackViewability(@NonNull Advertisement advertisement, long visibilityPeriod, String adFormat, long viewableTs)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "viewability");
    data.put("viewability_ts", viewableTs);
    data.put("imp_duration", visibilityPeriod);
    data.put("ad_type", adFormat);

    sendEventForAd(data, advertisement);
  }

  public void trackBackToApp(Advertisement advertisement, long time)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "back_to_app");
    data.put("load_duration", time);

    sendEventForAd(data, advertisement);
  }

  public void trackBackToAppError(Advertisement advertisement, Throwable error)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "back_to_app_error");
    data.put("error_msg", error.getMessage());

    sendEventForAd(data, advertisement);
  }

  /**
   * Copies the ad's tracking URLs under short keys so they are logged together in one event.
   */
  public void trackVpaid(Advertisement advertisement)
  {
    Map<String, Serializable> data = new HashMap<>();
    data.put("event_type", "vpaid");
    data.put("cturl", advertisement.getClickTrackingUrl());
    data.put("eurl", advertisement.getErrorUrl());
    data.put("aiurl", advertisement.getImpressionUrl());
    data.put("paurl", advertisement.getPauseUrl());
    data.put("plurl", advertisement.getPlayUrl());
    data.put("curl", advertisement.getCompleteUrl());
    data.put("fqurl", advertisement.getFirstQuartileUrl());
    data.put("murl", advertisement.getMidpointUrl());
    data.put("surl", advertisement.getStartUrl());
    data.put("tqurl", advertisement.getThirdQuartileUrl());

    sendEventForAd(data, advertisement);
  }

  /**
   * Because the id stays on the ad, all events for one ad share a session id and therefore one
   * record key in sendEvent.
   */
  private void sendEventForAd(@NonNull final Map<String, Serializable> map,
                              @NonNull Advertisement advertisement)
  {
    // Generate the ad's session id on first use and keep it on the ad
    String extraData = advertisement.getExtraData();
    if(extraData == null)
    {
      extraData = IdGenerator.newId();
      advertisement.setExtraData(extraData);
    }

    sendEvent(map, extraData);
  }

  /**
   * The map is completed and recorded on a pool thread, so the caller does not wait on settings,
   * id lookups or storage. Any Throwable there is caught and passed to uncaughtException instead
   * of escaping the pool task.
   */
  private void sendEvent(@NonNull final Map<String, Serializable> map, @NonNull final String sessionId)
  {
    ThreadPool.runInBackground(new Runnable()
    {
      @Override public void run()
      {
        try
        {
          // The common keys are put after the event-specific ones, so they replace any same-named
          // key a track method wrote.
          map.put("type", "sdk_analytics");
          map.put("sdk_code_version", 30007);
          map.put("session_id", sessionId);

          // The shared formatter is not thread-safe; pool threads take turns with it.
          synchronized(dateFormat)
          {
            map.put("sdt", dateFormat.format(new
                Date(System.currentTimeMillis())));
          }
          map.put("app_id", String
              .valueOf(AdsSettings.getInstance(appContext)
                  .getClientId()));
          map.put("mad_id", DeviceInfo
              .getGoogleAid(appContext));
          map.put("ilm_id", DeviceInfo
              .getIlmId(appContext));
          map.put("os", "android");
          map.put("app_package_name", appContext.getPackageName());

          // The session id's hashCode is the record key, so events with equal session ids get the
          // same key.
          eventLogger.sendRecord(sessionId.hashCode(), map);
        }
        catch(Throwable throwable)
        {
          uncaughtException(Thread.currentThread(), throwable);
        }
      }
    });
  }

  /**
   * Both the DataController and sendEvent report failures here; they go to the critical error
   * manager under the analytics module and are not rethrown.
   */
  @Override public void uncaughtException(Thread t, Throwable e)
  {
    CriticalErrorManager.notifyError(logTag, e, AdsEnvironment.Modules.analytics);
  }
}
