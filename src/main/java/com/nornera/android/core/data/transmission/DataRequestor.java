/*
 * Sends a ProcessedData payload by wrapping it in a TypedRequest: its build step posts the bytes
 * to the given HttpRequest, and its convert step returns the raw response body. The request runs
 * synchronously through RequestExecutor.execute on the caller's thread, and the outcome goes to
 * the callback.
 */
package com.nornera.android.core.data.transmission;

import android.content.Context;

import com.nornera.android.core.SdkCore;
import com.nornera.android.core.communication.RequestExecutor;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.requests.TypedRequest;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.exception.ErrorParser;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.logging.LogTags;

import java.util.HashMap;
import java.util.Map;

public class DataRequestor implements Requestor<byte[]>
{

    // Constants

    private static final String TAG = LogTags.getTag(DataRequestor.class);


    // Global Attributes

    private final ErrorParser errorParser;


    // Constructors

    public DataRequestor(Context context, ErrorParser errorParser)
    {
        // The context is stored in SdkCore so that build, which runs later, can read it back.
        SdkCore.setApplicationContext(context);
        this.errorParser = errorParser;
    }


    // Public Methods

    @Override
    public void send(final ProcessedData data, final HttpRequest request, RequestCallback<byte[]> callback)
    {
        // The ErrorParser given at construction is passed to every request.
        TypedRequest<byte[]> typedRequest = new TypedRequest<byte[]>(errorParser)
        {
            @Override
            public RequestBuilder build() throws Throwable
            {
                // A new builder is made on each build call, so a retried attempt carries the same
                // body bytes.
                RequestBuilder requestBuilder = new RequestBuilder(SdkCore.getApplicationContext(), request);
                requestBuilder.setBody(data.getData());

                // Only types one and two get a JSON Content-Type header; other types get no
                // headers set here.
                if (data.getType() == ProcessedData.TYPE_ONE || data.getType() == ProcessedData.TYPE_TWO)
                {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    requestBuilder.setHeaders(headers);
                }

                return requestBuilder;
            }

            @Override
            public byte[] convert(byte[] data) throws Throwable
            {
                // The body is passed through unparsed.
                return data;
            }
        };
        try
        {
            // execute throws only NorneRaException, so every failure is reported through
            // onRequestFailed.
            callback.onRequestFinished(RequestExecutor.execute(typedRequest));
        }
        catch (NorneRaException e)
        {
            callback.onRequestFailed(e);
        }

    }

}
