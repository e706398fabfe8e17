/*
 * Fetches, parses and stores the ads configuration, acting as the ConfigurationProvider for a
 * ConfigurationUpdater. requestConfiguration gets the shared handler and starts an update. The
 * updater then calls generateRequestData for the body, and then processReceivedData or onError
 * with the outcome. Parsed values live in one AdsConfigModel per handler, which the static getters
 * read and which is saved after each successful parse.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import androidx.annotation.Nullable;

import com.nornera.android.ads.core.AppInfo;
import com.nornera.android.ads.core.SdkCore;
import com.nornera.android.ads.profile.ProfileExtender;
import com.nornera.android.ads.profile.ProfileFactory;
import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.config.ConfigurationModel;
import com.nornera.android.core.config.ConfigurationProvider;
import com.nornera.android.core.config.ConfigurationUpdater;
import com.nornera.android.core.config.DataControllerConfig;
import com.nornera.android.core.data.transmission.ProcessedData;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.exception.InvalidMappingException;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsConfigHandler implements ConfigurationProvider
{

    private static final String TAG = LogTags.getTag(AdsConfigHandler.class);
    private final static String NAME = "AdsConfigHandler";

    static final HttpRequest configRequest = ApiEndpoints.getAdsConfigUrl();

    /**
     * Holds the single handler; the AtomicReference lets getInstance publish it without locking.
     */
    @RuntimeAnnotation
    private static final AtomicReference<AdsConfigHandler> instance
            = new AtomicReference<>();

    private static final ErrorParser exceptionHandler = new ErrorParser();

    final AdsConfigModel configStore;
    ConfigurationUpdater configFetcher;

    private AdsConfigHandler(Context context)
    {
        configStore = new AdsConfigModel(context);
        configFetcher = new ConfigurationUpdater(context, exceptionHandler);
    }


    /**
     * If two threads both find no handler, both build one, but compareAndSet stores only the first
     * and both return the stored one; the model and updater keep the winning caller's context.
     */
    public static AdsConfigHandler getInstance(Context context)
    {
        AdsConfigHandler instanceValue = instance.get();

        if (instanceValue == null)
        {
            instance.compareAndSet(null, new AdsConfigHandler(context));
            instanceValue = instance.get();
        }

        return instanceValue;
    }

    public static boolean requestConfiguration(Context context,
                                               @Nullable RequestCallback<ConfigurationModel>
                                                         callback)
    {
        AdsConfigHandler handler = getInstance(context);

        // The handler passes itself as the provider, so the updater's callbacks land in the
        // methods below; the result of startUpdate is returned unchanged.
        return handler.configFetcher.startUpdate(context, configRequest, handler, callback);
    }


    /*
     * ConfigurationProvider interface
     */

    @Override
    public ProcessedData generateRequestData(Context context,
                                             RequestCallback<ConfigurationModel> callback)
    {
        String appId = AppInfo.getAppId(context);
        JSONObject jsonObject = new JSONObject();
        ProfileExtender profileExtender = ProfileFactory.create(context);

        try
        {
            // With no app id the key is simply left out.
            if (appId != null)
            {
                jsonObject.putOpt("app_id", appId);
            }

            // The profile extender writes its fields into the same JSON object that becomes the
            // request body.
            profileExtender.populate(jsonObject);
        }
        catch (JSONException | InvalidMappingException e)
        {
            // The callback is optional here too. Returning null means there is no request body.
            if (callback != null)
            {
                callback.onRequestFailed(new NorneRaException(e.getMessage()));
            }
            return null;
        }

        // The body is the JSON text encoded with the platform default charset, since getBytes is
        // called without one.
        return new ProcessedData(jsonObject.toString().getBytes(), ProcessedData.TYPE_ONE);
    }

    @Override
    public void processReceivedData(Context context, byte[] data,
                                    RequestCallback<ConfigurationModel> callback)
    {

        // The store is cleared before parsing, so a failed parse leaves it empty or partly filled;
        // the early return then skips saving and onRequestFinished.
        configStore.reset();

        try
        {
            JSONObject jsonObject = new JSONObject(new String(data));
            configStore.parseFromJSON(jsonObject);
            configStore.mLastUpdateTimestamp = System.currentTimeMillis();
        }
        catch (JSONException | InvalidMappingException e)
        {
            onError(e, callback);
            return;
        }

        // Saving happens only after a complete parse, and then the callback receives the store
        // itself.
        configStore.save(context);

        if (callback != null)
        {
            callback.onRequestFinished(configStore);
        }

    }

    @Override
    public void onError(Throwable throwable, RequestCallback<ConfigurationModel> callback)
    {
        // Each failure is reported as critical under the ads-config status; the callback, when
        // present, gets the original cause wrapped in an unhandled exception.
        CriticalErrorManager.notifyError(TAG, throwable, SdkCore.Status.ADS_CONFIG, true);

        if (callback != null)
        {
            callback.onRequestFailed(new NorneRaUnhandledException(throwable));
        }
    }

    /**
     * Returns the analytics {@link DataControllerConfig} of the loaded ads configuration.
     */
    public static DataControllerConfig getDataControllerConfig(Context context)
    {
        return getInstance(context).configStore.getAnalyticsConfig();
    }

    /**
     * Gets the viewability configuration of the loaded ads configuration.
     *
     * @param context Context
     * @return AdViewConfig
     */
    public static AdViewConfig getViewabilityConfig(Context context)
    {
        return getInstance(context).configStore.getViewabilityConfig();
    }

    public static DataControllerConfig getCachedDataControllerConfig(Context context)
    {
        // Reads the model's ads config, not the analytics config that getDataControllerConfig
        // returns.
        return getInstance(context).configStore.getAdsConfig();
    }

    @Override
    public String getUniqueName() { return NAME; }

}
