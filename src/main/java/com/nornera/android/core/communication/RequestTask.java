/*
 * Tracks one request's state and holds the Future and Cancellable used to stop it. cancel() takes
 * precedence over later calls: finish() and markRunning() leave CANCELED in place, and setFuture()
 * cancels a future attached after cancel() ran. State changes run under the task's monitor.
 */
package com.nornera.android.core.communication;

import com.nornera.android.core.communication.request.Cancellable;
import com.nornera.android.core.communication.requests.BaseRequest;
import com.nornera.android.core.communication.util.LoadState;

import java.util.concurrent.Future;

/**
 * Represents a network request lifecycle, this class indicates
 * that the request has finished or not
 */
public final class RequestTask<T>
{
    /**
     * Starts as null, which isActive() counts as active, so a new task is active before
     * markRunning() is called.
     */
    private LoadState state;
    private Cancellable cancellable;
    private Future<T> future;
    private final BaseRequest<T> request;

    RequestTask(BaseRequest<T> request)
    {
        this.request = request;
    }

    /**
     * Indicates that the task is finished regardless if it was
     * successful or not
     */
    public synchronized void finish()
    {
        if(state != LoadState.CANCELED)
        {
            state = LoadState.FINISHED;
        }

        // An unfinished Cancellable is cancelled even on normal completion, so nothing keeps
        // running past the end of the task.
        if(cancellable != null && !cancellable.isFinished())
        {
            cancellable.cancel();
        }
    }

    public synchronized boolean isActive()
    {
        return state != LoadState.CANCELED && state != LoadState.FINISHED;
    }

    /**
     * Checks and finishes under one lock, so two concurrent callers cannot both see true from the
     * same active state.
     */
    synchronized boolean finishIfActive()
    {
        boolean wasActive = isActive();
        if(wasActive)
        {
            finish();
        }
        return wasActive;
    }

    public synchronized void markRunning()
    {
        if(state != LoadState.CANCELED)
        {
            state = LoadState.RUNNING;
        }
    }

    public void cancel()
    {
        synchronized (this)
        {
            state = LoadState.CANCELED;

            if(future != null)
            {
                future.cancel(true);
            }

            if(cancellable != null)
            {
                cancellable.cancel();
            }

            synchronized (this)
            {
                notifyAll();
            }
        }
    }

    public BaseRequest<T> getRequest()
    {
        return request;
    }

    Cancellable getCancellable()
    {
        return cancellable;
    }

    synchronized void setCancellable(Cancellable cancellable)
    {
        this.cancellable = cancellable;
    }

    /**
     * A future set after cancel() ran is cancelled here.
     */
    synchronized void setFuture(Future<T> future)
    {
        this.future = future;
        if(state == LoadState.CANCELED)
        {
            future.cancel(true);
        }
    }
}
