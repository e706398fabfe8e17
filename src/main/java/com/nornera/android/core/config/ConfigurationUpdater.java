/*
 * Drives periodic configuration refresh through a CyclicReloader keyed by the provider's unique
 * name, which fires once per day. Each firing builds request data from the provider and sends it
 * through the DataRequestor on a background thread. The raw response is then handed back to the
 * provider. One schedule runs per updater, and stop clears it so startUpdate can run again.
 */
package com.nornera.android.core.config;

import android.content.Context;

import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.data.transmission.DataRequestor;
import com.nornera.android.core.data.transmission.ProcessedData;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.ThreadPool;

public class ConfigurationUpdater
{

    private static final String TAG = LogTags.getTag(ConfigurationUpdater.class);

    private DataRequestor requestor;
    /**
     * Non-null exactly while a schedule is active, and the guard in startUpdate depends on that.
     */
    private ReloadScheduler scheduler;

    public ConfigurationUpdater(Context context, ErrorParser errorParser)
    {
        this.requestor = new DataRequestor(context, errorParser);
    }

    public ConfigurationUpdater(DataRequestor requestor)
    {
        this.requestor = requestor;
    }

    public boolean startUpdate(final Context context,
                               final HttpRequest request,
                               final ConfigurationProvider provider,
                               final RequestCallback<ConfigurationModel> callback)
    {
        // A second call while a schedule is running returns false instead of stacking another
        // schedule.
        if (scheduler != null)
        {
            return false;
        }
        // The interval is fixed at the one-day default here. The provider's name prefixes the
        // stored timestamp key, so each provider keeps its own last-run time.
        scheduler = new CyclicReloader(context, ConfigurationModel.DEFAULT_SELF_UPDATE_TIME, provider.getUniqueName(), new ReloadCallback()
        {
            @Override
            public void onSuccess()
            {
                // Building and sending the request happen in the background pool, not on the
                // scheduler's thread.
                ThreadPool.runInBackground(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ProcessedData data = provider.generateRequestData(context, callback);
                        requestor.send(data, request, new RequestCallback<byte[]>()
                        {
                            @Override
                            public void onRequestFinished(byte[] data)
                            {
                                processData(data);
                            }

                            void processData(byte[] data)
                            {
                                provider.processReceivedData(context, data, callback);
                            }

                            @Override
                            public void onRequestFailed(NorneRaException e)
                            {
                                // The user callback is optional. When it is null, send failures
                                // end here, while a successful response still goes to the
                                // provider.
                                if (callback != null)
                                {
                                    callback.onRequestFailed(e);
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(Throwable throwable)
            {
                // Failures while firing, including the thread pool refusing the schedule, go to
                // the provider rather than to the caller.
                provider.onError(throwable, callback);
            }
        });
        scheduler.start();
        return true;
    }

    public void stop()
    {
        if (scheduler != null)
        {
            scheduler.stop();
            scheduler = null;
        }
    }
}
