// Stand-in for the missing com.nornera SDK part AdRequests: sends a GET to a URL an ad carries (its impression URLs) through the SDK's request stack.
package com.nornera.android.ads.core;

import android.content.Context;

import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.data.transmission.DataRequestor;
import com.nornera.android.core.data.transmission.ProcessedData;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.util.ThreadPool;

public final class AdRequests
{
    public static void registerUrl(final Context context, final String url, final RequestCallback<Void> callback)
    {
        ThreadPool.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    new DataRequestor(context, new ErrorParser()).send(new ProcessedData(null, ProcessedData.TYPE_ZERO),
                            HttpRequest.get(url), new RequestCallback<byte[]>()
                            {
                                @Override
                                public void onRequestFinished(byte[] data)
                                {
                                    callback.onRequestFinished(null);
                                }

                                @Override
                                public void onRequestFailed(NorneRaException error)
                                {
                                    callback.onRequestFailed(error);
                                }
                            });
                }
                catch (Throwable t)
                {
                    callback.onRequestFailed(new NorneRaUnhandledException(t));
                }
            }
        });
    }
}
