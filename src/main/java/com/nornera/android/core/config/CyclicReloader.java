/*
 * Runs a callback at a fixed rate and keeps the time of each run in preferences, so a new instance
 * resumes the countdown instead of restarting it. start derives the first delay from the stored
 * time. Each firing restamps the time before calling onSuccess, and any throwable from either step
 * is passed to onError.
 */
package com.nornera.android.core.config;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.storage.preferences.PreferencesManager;
import com.nornera.android.core.util.ThreadPool;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledFuture;

public class CyclicReloader
        implements ReloadScheduler
{

    private static final String TAG = LogTags.getTag(CyclicReloader.class);

    private final Context context;
    private final ReloadCallback callback;
    private final String key;
    private final Runnable task;

    /**
     * Holds SystemClock.elapsedRealtime at the last firing, or 0 when nothing is stored.
     */
    private long lastUpdateTime;
    private long interval;
    private ScheduledFuture<?> future;

    public CyclicReloader(Context context, long interval, String key, ReloadCallback callback)
    {
        this.context = context;
        this.key = key;
        this.callback = callback;
        this.lastUpdateTime = getStorage().getLong(getTimestampKey(), 0);
        this.interval = interval;
        this.task = new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The stamp is written before the callback runs, so a failing callback still
                    // counts as an update.
                    lastUpdateTime = SystemClock.elapsedRealtime();
                    getStorage().putLong(getTimestampKey(), lastUpdateTime).commit();
                    if (callback != null)
                    {
                        callback.onSuccess();
                    }
                }
                catch (Throwable throwable)
                {
                    callback.onError(throwable);
                }
            }
        };
    }

    private String getTimestampKey()
    {
        // For the key "cfg", the stored key is "cfgLAST_UPDATE_TIMESTAMP".
        return key + "LAST_UPDATE_TIMESTAMP";
    }

    @Override
    public void setInterval(long interval)
    {
        if (this.interval != interval)
        {
            this.interval = interval;
            if (future != null)
            {
                // Cancel the last scheduled task to guarantee that it won't overlap with our new schedule
                future.cancel(false);
            }
            start();
        }
    }

    @Override
    public void start()
    {
        long timeSinceLastUpdate = SystemClock.elapsedRealtime() - lastUpdateTime;
        // elapsedRealtime restarts at boot. A stored time above the current one is therefore
        // treated, like a zero stamp, as a full interval already passed.
        if (timeSinceLastUpdate < 0 || lastUpdateTime == 0)
        {
            timeSinceLastUpdate = interval;
        }
        try
        {
            // The first delay is the rest of the interval, at least 1 ms. With an interval of
            // 10,000 and 4,000 elapsed, it waits 6,000. With 12,000 elapsed, or a full interval
            // assumed, it fires after 1 ms.
            future = ThreadPool.scheduleAtFixedRate(task, Math.max(1, (interval - timeSinceLastUpdate)), interval);
        }
        catch (RejectedExecutionException e)
        {
            if (callback != null)
            {
                callback.onError(e);
            }
        }
    }

    @Override
    public void stop()
    {
        if (future != null)
        {
            // Passing true may interrupt a firing that is in progress.
            future.cancel(true);
        }
    }

    private PreferencesManager.Preferences getStorage()
    {
        return PreferencesManager.with(context).open("com.nornera.android.core.config.CyclicReloader");
    }

}
