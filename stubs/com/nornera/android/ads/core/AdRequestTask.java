// Stand-in for the missing com.nornera SDK part AdRequestTask: asks the ad server (ApiEndpoints' ad_for) for one ad and hands the ad, or the error, to the task.
package com.nornera.android.ads.core;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.exception.AdvertisementException;
import com.nornera.android.ads.private_.AdRequestParams;
import com.nornera.android.ads.private_.Advertisement;
import com.nornera.android.ads.private_.AnalyticsTracker;
import com.nornera.android.ads.private_.ApiEndpoints;
import com.nornera.android.ads.private_.CustomFieldAdvertisement;
import com.nornera.android.ads.private_.InterstitialAdvertisement;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.data.transmission.DataRequestor;
import com.nornera.android.core.data.transmission.ProcessedData;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.util.IdGenerator;
import com.nornera.android.core.util.JsonUtils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public abstract class AdRequestTask<T extends Advertisement, C> implements Runnable
{
    private final Context context;

    private final AdRequestParams params;

    public AdRequestTask(Context context, AdRequestParams params)
    {
        this.context = context.getApplicationContext();
        this.params = params;
        com.nornera.android.core.SdkCore.initialize(this.context);
    }

    public abstract void onSuccess(T ad);

    public abstract void onError(AdError error);

    @Override
    public void run()
    {
        final String sessionId = IdGenerator.newId();
        final long start = SystemClock.elapsedRealtime();
        ErrorParser errorParser = new ErrorParser();
        errorParser.addHandler(AdvertisementException.ERROR_HANDLER);
        try
        {
            byte[] body = params.toJson(context).toString().getBytes(StandardCharsets.UTF_8);
            new DataRequestor(context, errorParser).send(new ProcessedData(body, ProcessedData.TYPE_ONE),
                    ApiEndpoints.getAdForUrl(), new RequestCallback<byte[]>()
                    {
                        @Override
                        public void onRequestFinished(byte[] data)
                        {
                            if (data == null || data.length == 0)
                            {
                                fail(sessionId, start, AdError.NO_FILL, "No ad to serve");
                                return;
                            }
                            T ad;
                            try
                            {
                                ad = parse(JsonUtils.parseObject(data));
                            }
                            catch (Exception e)
                            {
                                fail(sessionId, start, AdError.SERVER_ERROR, e.getMessage());
                                return;
                            }
                            ad.setExtraData(sessionId);
                            AnalyticsTracker.getInstance(context).trackAdRequest(sessionId,
                                    SystemClock.elapsedRealtime() - start, params.getAdUnitId(), ad.getCreativeId(), ad.getId());
                            onSuccess(ad);
                        }

                        @Override
                        public void onRequestFailed(NorneRaException error)
                        {
                            fail(sessionId, start, AdError.SERVER_ERROR, error.getMessage());
                        }
                    });
        }
        catch (Exception e)
        {
            fail(sessionId, start, AdError.SERVER_ERROR, e.getMessage());
        }
    }

    @SuppressWarnings("unchecked")
    private T parse(JSONObject json) throws Exception
    {
        if (params.getAdType().isNotification())
        {
            return (T) new InterstitialAdvertisement(json, params.getAdType());
        }
        return (T) new CustomFieldAdvertisement(json, params.getAdType());
    }

    private void fail(String sessionId, long start, AdError error, String message)
    {
        AnalyticsTracker.getInstance(context).trackAdRequestFailure(sessionId,
                SystemClock.elapsedRealtime() - start, message, params.getAdUnitId());
        onError(error);
    }
}
