/*
 * Receives a request's result of type G, or its failure exception.
 */
package com.nornera.android.core.communication.callback;

import com.nornera.android.core.exception.NorneRaException;

public interface RequestCallback<G>
{

    void onRequestFinished(G data);

    void onRequestFailed(NorneRaException error);

}
