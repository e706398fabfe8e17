// Stand-in for the missing com.nornera SDK part TaskTimer: runs one task after a delay unless cancelled.
package com.nornera.android.core.util;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TaskTimer
{
    private ScheduledFuture<?> future;

    public synchronized void schedule(Runnable task, long delay, TimeUnit unit)
    {
        cancel();
        future = ThreadPool.schedule(task, delay, unit);
    }

    public synchronized void cancel()
    {
        if (future != null)
        {
            future.cancel(false);
        }
    }
}
