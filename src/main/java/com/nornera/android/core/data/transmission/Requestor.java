package com.nornera.android.core.data.transmission;

import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.util.HttpRequest;

/**
 * Sends one payload to the given endpoint and reports the outcome through callback.
 */
public interface Requestor<G>
{

    void send(ProcessedData data, HttpRequest requestType, RequestCallback<G> callback);

}
