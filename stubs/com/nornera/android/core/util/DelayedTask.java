// Stand-in for the missing com.nornera SDK part DelayedTask: work run once in the background unless invalidated first.
package com.nornera.android.core.util;

public abstract class DelayedTask
{
    private boolean valid = true;

    private boolean running;

    protected abstract void runDelayed();

    protected abstract void onError(Throwable throwable);

    public void start(String name)
    {
        ThreadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                synchronized (DelayedTask.this)
                {
                    if (!valid)
                    {
                        return;
                    }
                    running = true;
                }
                try
                {
                    runDelayed();
                }
                catch (Throwable t)
                {
                    onError(t);
                }
                synchronized (DelayedTask.this)
                {
                    running = false;
                    DelayedTask.this.notifyAll();
                }
            }
        });
    }

    public synchronized void invalidate()
    {
        valid = false;
    }

    public synchronized void invalidateOrWaitIfRunning()
    {
        valid = false;
        while (running)
        {
            try
            {
                wait();
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
