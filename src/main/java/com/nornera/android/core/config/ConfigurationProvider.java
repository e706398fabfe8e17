/*
 * Contract for a configuration source: it supplies a name, builds the outgoing request data,
 * parses the response bytes and handles errors, each reporting through the callback.
 */
package com.nornera.android.core.config;

import android.content.Context;

import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.data.transmission.ProcessedData;

public interface ConfigurationProvider
{

    String getUniqueName();

    ProcessedData generateRequestData(Context context, RequestCallback<ConfigurationModel> callback);

    void processReceivedData(Context context, byte[] rawData, RequestCallback<ConfigurationModel> callback);

    void onError(Throwable throwable, RequestCallback<ConfigurationModel> callback);

}
