// Stand-in for the missing com.nornera SDK part Cancellable: a running request that can be stopped.
package com.nornera.android.core.communication.request;

import com.nornera.android.core.communication.response.Response;

public interface Cancellable
{
    Response execute();

    void cancel();

    boolean isFinished();
}
