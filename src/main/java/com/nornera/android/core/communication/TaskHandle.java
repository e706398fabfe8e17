package com.nornera.android.core.communication;

/**
 * Handle for a network task.
 */
public final class TaskHandle
{
    /**
     * May be null when built through of(null); cancel() then does nothing.
     */
    private RequestTask task;

    private TaskHandle(RequestTask task)
    {
        this.task = task;
    }

    /**
     * Cancels the task held by this Handle, if any.
     */
    public void cancel()
    {
        if(task != null)
        {
            task.cancel();
        }
    }

    /**
     * Creates a handle for the given task.
     */
    public static TaskHandle of(RequestTask task)
    {
        return new TaskHandle(task);
    }

    /**
     * Returns true if the task is no longer active.
     */
    public boolean isDone()
    {
        // Done covers both the finished and the canceled state of the task, and no task at all.
        return task == null || !task.isActive();
    }
}
