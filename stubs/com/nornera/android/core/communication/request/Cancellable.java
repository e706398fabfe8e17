// Stand-in for the missing com.nornera SDK part Cancellable: a running request that can be stopped.
package com.nornera.android.core.communication.request;

import com.nornera.android.core.communication.response.Response2;

public interface Cancellable
{
    Response2 execute();

    void cancel();

    boolean isFinished();
}
