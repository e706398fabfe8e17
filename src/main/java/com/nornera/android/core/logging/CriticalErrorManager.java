/*
 * Collects errors and uploads them as records through a DataController backed by a local database
 * cache. One process-wide instance lives in an AtomicReference. initialize creates it with a
 * chosen config, or getInstance creates it lazily with defaults. notifyError logs at once, then on
 * background threads checks the module and environment, builds a map of error, device and extra
 * data, and passes it to the uploader. Refusals and failures go to the optional callback.
 * restartUploads schedules a DelayedTask that switches the uploader on, and shutdown settles that
 * task and drops the instance.
 */
package com.nornera.android.core.logging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.Module;
import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.core.communication.ErrorEndpoints;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.config.DataControllerConfig;
import com.nornera.android.core.event.storage.DatabaseManager;
import com.nornera.android.core.event.storage.EventCache;
import com.nornera.android.core.data.transmission.DataController;
import com.nornera.android.core.data.transmission.DataRequestor;
import com.nornera.android.core.data.transmission.RecordsProcessor;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.request.DeviceInfo;
import com.nornera.android.core.util.DelayedTask;
import com.nornera.android.core.util.ThreadPool;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

public class CriticalErrorManager implements Thread.UncaughtExceptionHandler
{
	private static final String TAG = LogTags.getTag(CriticalErrorManager.class);

    /**
     * The pattern prints a literal 'Z', which is correct only because the static block sets the
     * zone to UTC. Not thread-safe: used under its own lock.
     */
    private static final DateFormat dateFormat = new
			SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);

	/**
	 * Created once in the static block and passed to each instance's DataRequestor.
	 */
	@RuntimeAnnotation
	private final static ErrorParser errorParser;

    static
    {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		errorParser = new ErrorParser();
    }

    /**
     * Holds the single manager. It is null until first creation and again after shutdown.
     */
    @RuntimeAnnotation
	private static AtomicReference<CriticalErrorManager> instance;

	static
	{
		instance = new AtomicReference<>();
	}

    @RuntimeAnnotation
	private DataController errorUploader;

    /**
     * The task from the latest restartUploads call; each new call invalidates it and replaces it.
     */
    @RuntimeAnnotation
    private DelayedTask delayedTask;

    /**
     * Caller-supplied fields appended to every error log. The map is synchronized because setExtra
     * may run on any thread.
     */
    private final Map<String, Serializable> extras;
	private Context appContext;

	private CriticalErrorManager(@NonNull Context context, DataControllerConfig config)
	{
		// Only the application context is kept, so the manager does not hold on to an activity.
		this.appContext = context.getApplicationContext();
		this.extras = Collections.synchronizedMap(new HashMap<String, Serializable>());

        if (config == null)
		{
			config = new DataControllerConfig();
		}

		// Overwrites any service already in the passed config, so the endpoint always comes from
		// ErrorEndpoints. A caller's config object is changed in place.
		config.setService(ErrorEndpoints.getErrorEndpoint());

		DatabaseManager databaseManager = new DatabaseManager(context, "NorneRaCriticalError", null, 1, this);

		// Cache limits come from the config. With defaults, that is 500 database rows and a memory
		// size of 10.
		EventCache storage = new EventCache(databaseManager, config.getMaxDatabaseRows(), config.getMaxMemorySize());
		DataRequestor requestor = new DataRequestor(context, errorParser);
		RecordsProcessor processor = new RecordsProcessor();

		errorUploader = new DataController.DataControllerBuilder()
				.setContext(context)
				.setConfig(config)
				.setStorage(storage)
				.setProcessor(processor)
				.setRequestor(requestor)
				.setId("NorneRaCriticalErrorLogs")
				.setExceptionHandler(this)
				.build();
	}

	@VisibleForTesting
	public static CriticalErrorManager getInstance(Context context)
	{
        CriticalErrorManager manager = instance.get();
		if (manager == null)
		{
			// Racing threads may each build a manager. Only the first compareAndSet is stored, and
			// both callers return that one.
			instance.compareAndSet(null, new CriticalErrorManager(context, null));
			manager = instance.get();
		}
		return manager;
	}

    public static void initialize(Context context, DataControllerConfig config)
    {
        // Does nothing once an instance exists, so the config applies only if this runs before
        // getInstance, setExtra, getExtra or restartUploads.
        CriticalErrorManager manager = instance.get();
        if (manager == null)
        {
            instance.compareAndSet(null, new CriticalErrorManager(context, config));
		}
    }

    public static synchronized void restartUploads(Context context)
    {
        try
        {
            final CriticalErrorManager manager = getInstance(context);
            if (manager.delayedTask != null)
            {
                manager.delayedTask.invalidate();
            }
            manager.delayedTask = new DelayedTask()
            {
                @Override protected void runDelayed()
                {
                    try
                    {
                        // The uploader is switched on only while the ERROR_UPLOAD module is valid.
                        // Any failure here or in onError is swallowed.
                        if (DebugConfig.Modules.ERROR_UPLOAD.isValid())
                        {
                            manager.errorUploader.setRunning(true);
                        }
                    }
                    catch (Throwable e)
                    {
                    }
                }

                @Override protected void onError(Throwable throwable)
                {
                }
            };

            manager.delayedTask.start(TAG);
        }
        catch (Throwable e)
        {
        }
    }

	public static void setExtra(Context context, String key, Serializable value)
	{
		// Creates the manager with the default config if none exists. The value then appears in
		// every later error log.
		getInstance(context).extras.put(key, value);
	}

	@VisibleForTesting
	public synchronized static void shutdown()
	{
		final CriticalErrorManager manager = instance.get();
		if (manager != null)
		{
            if (manager.delayedTask != null)
            {
                manager.delayedTask.invalidateOrWaitIfRunning();
                manager.delayedTask = null;
            }
			// Until a new instance is created, notifyError reports that the manager is not
			// initialized.
			instance.set(null);
		}
	}

    public static void notifyError(final String tag, Throwable throwable, Module module)
    {
        notifyError(tag, throwable, module, true, null);
    }

    public static void notifyError(final String tag, final Throwable throwable, final Module module, final boolean isPersisted)
    {
        notifyError(tag, throwable, module, isPersisted, null);
    }

    public static void notifyError(final String tag, final Throwable throwable,
            final Module module, final boolean isPersisted, @Nullable final RequestCallback<byte[]> callback)
    {
        // Logging happens on the caller's thread and the rest runs in the background, so callbacks
        // may arrive on another thread.
        LogTags.logCriticalError(tag, throwable);
        ThreadPool.runInBackground(new Runnable()
        {
            @Override public void run()
            {
                // Only a module for which isValidAndInvalidate returns true goes further.
                // Otherwise the callback gets an "Invalid module" failure.
                if (module.isValidAndInvalidate())
                {
                    try
                    {
                        module.setInvalid();
                        final CriticalErrorManager manager = instance.get();
                        if (manager == null)
                        {
                            if (callback != null)
                            {
                                callback.onRequestFailed(new NorneRaException(
                                        "CriticalErrorManager not initialized before trying to" +
                                                " notify a error. The error won't be stored"));
                            }
                        }
                        else
                        {
							// Errors are stored only in a development environment. Otherwise the
							// callback is told the environment may be production.
							if (DebugConfig.isDevelopment())
							{
								manager.storeError(tag, throwable, module, isPersisted, callback);
							}
							else if (callback != null)
							{
								callback.onRequestFailed(
										new NorneRaException("Environment state may be Production.")
								);
							}
                        }
                    }
                    catch (Throwable e)
                    {
                        // Any throwable in this chain becomes a failure on the callback instead of
                        // escaping the pool thread.
                        if (callback != null)
                        {
                            callback.onRequestFailed(new NorneRaException("Notify error has failed", e));
                        }
                    }
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onRequestFailed(new NorneRaException("Invalid module"));
                    }
                }
            }
        });
    }

    private void storeError(final String tag, final Throwable throwable, final Module module, final boolean isPersisted, @Nullable final RequestCallback<byte[]> callback)
	{
		// A second hop to the pool, so map building and the send run apart from the notifyError
		// task.
		ThreadPool.submit(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
                    if (DebugConfig.Modules.ERROR_UPLOAD.isValid())
                    {
						Map<String, Serializable> errorData = buildErrorLog(tag, module, NorneRaException.getFormattedMessage(throwable),
								stackTraceOf(throwable));
                        // isPersisted and the callback are handed to the uploader unchanged.
                        errorUploader.sendRecordWithCallback(0, errorData, isPersisted, callback);
                    }
                    else if (callback != null)
                    {
                        callback.onRequestFailed(new NorneRaException("Invalid ERROR_UPLOAD module"));
                    }
				}
				catch (Throwable e)
				{
                    if (callback != null)
                    {
                        callback.onRequestFailed(new NorneRaException("Critical Error insertion has failed", e));
                    }
				}
			}
		});
	}

	private Map<String, Serializable> buildErrorLog(String tag, Module module, String errorMessage,
			String stackTrace)
	{
		// Each error gets a fresh map, so extras added later never change a log already built.
		Map<String, Serializable> errorData = new HashMap<>();
		errorData.put("type", "sdk_error_log");
		errorData.put("app_package_name", appContext.getPackageName());
		errorData.put("sdk_code_version", 30007);
		synchronized (dateFormat)
		{
			errorData.put("sdt", dateFormat.format(new Date(System.currentTimeMillis())));
		}
		// Spaces and tabs become underscores, so "Net Error\tX" is sent as "Net_Error_X".
		errorData.put("tag", tag.replace(' ', '_').replace('\t', '_'));
		errorData.put("error_msg", errorMessage);
		errorData.put("stacktrace", stackTrace);
		errorData.put("module", String.valueOf(module));
		errorData.put("sender_name", "Android-API");
		addDeviceInfo(errorData);
		// Iterating a synchronized map requires its lock. Extras go in last, so an extra sharing a
		// built-in key such as tag replaces that value.
		synchronized (extras)
		{
			errorData.putAll(extras);
		}
		return errorData;
	}

	/**
	 * Adds the device's data to the given map.
	 *
	 * @param extraData map that receives the device data
	 */
	private void addDeviceInfo(Map<String, Serializable> extraData)
	{
		extraData.put("os", "android");
		extraData.put("os_version", String.valueOf(DeviceInfo.osVersion));
		extraData.put("device_model", DeviceInfo.deviceModel);
		extraData.put("device_manufacturer", DeviceInfo.deviceManufacturer);
		extraData.put("mad_id", DeviceInfo.getMadId(appContext));
		extraData.put("google_aid", DeviceInfo.getGoogleAid(appContext));
		extraData.put("ilm_id", DeviceInfo.getIlmId(appContext));
	}

	private static String stackTraceOf(Throwable throwable)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// Writes the full trace, including causes, into the string buffer rather than to the
		// console.
		throwable.printStackTrace(pw);
		return sw.toString();
	}

	@Override public void uncaughtException(Thread thread, Throwable throwable)
	{
		// Registered as the uploader's exception handler. Its only action is this call, whose
		// result is ignored, and nothing is logged or rethrown.
		DebugConfig.Modules.ERROR_UPLOAD.isValidAndInvalidate();
	}

	public static Serializable getExtra(Context context, String key)
	{
		// Returns null when the key was never set. Like setExtra, it creates the manager if
		// needed.
		return getInstance(context).extras.get(key);
	}
}
