/*
 * Reference-counts access to one event database and closes it only once it has been idle. open()
 * raises the count, opens the file when the count steps from zero to one, and restarts a timer
 * that later runs closeTask. close() only lowers the count, so the file stays open until the timer
 * fires or closeIfIdle() runs with the count at zero. These all lock the manager itself, and
 * failures go to reportError instead of being thrown to callers.
 */
package com.nornera.android.core.event.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.TaskTimer;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager
{

    /**
     * Number of open() calls not yet matched by close(); the file may be closed only while this is
     * zero.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private TaskTimer closeTimer;
    private EventDatabase database;
    /**
     * Held weakly, so once the handler has been collected, errors are dropped without notice.
     */
    private WeakReference<Thread.UncaughtExceptionHandler> exceptionHandler;

    private Runnable closeTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // Locks the same monitor as open() and close(), so a concurrent open() cannot
                // raise the count between the zero check and closeDb().
                synchronized (DatabaseManager.this)
                {
                    Preconditions.checkNotMainThread("Database methods should not be called on the main thread");
                    if (openCount.intValue() == 0 && database != null && database
                            .isOpen())
                    {
                        database.closeDb();
                    }
                }
            } catch (Throwable t)
            {
                // A failure inside the timer task goes to the handler instead of escaping the
                // task.
                reportError(t);
            }
        }
    };


    public DatabaseManager(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion,
                           Thread.UncaughtExceptionHandler exceptionHandler)
    {
        database = new EventDatabase(context, dbName, factory, dbVersion);
        if (exceptionHandler != null)
        {
            this.exceptionHandler = new WeakReference<>(exceptionHandler);
        }
    }

    public void setListener(EventCacheListener listener)
    {
        database.setListener(listener);
    }

    @Nullable
    public synchronized EventDatabase open()
    {
        try
        {
            Preconditions.checkNotMainThread("Database methods should not be called on the main thread");
            // Only the step from zero to one opens the file; nested opens, such as a count going
            // from 1 to 2, reuse it.
            if (openCount.incrementAndGet() == 1)
            {
                database.open();
            }
            if (closeTimer != null)
            {
                closeTimer.cancel();
            }
            // Each open replaces the pending close, so the delay counts from the latest open: with
            // a 60 s delay, opens at 0 s and 30 s give one close attempt at 90 s.
            closeTimer = new TaskTimer();
            closeTimer.schedule(closeTask, getCloseDelay(), TimeUnit.SECONDS);
            return database;
        } catch (Throwable t)
        {
            // Callers must handle a null result and still call close(), since the count was
            // raised: the next open() from zero then tries the file again.
            reportError(t);
            return null;
        }
    }

    public synchronized void close()
    {
        try
        {
            Preconditions.checkNotMainThread("Database methods should not be called on the main thread");
            // Only lowers the count; the actual close is left to the timer or to closeIfIdle().
            openCount.decrementAndGet();
        } catch (Throwable t)
        {
            reportError(t);
        }
    }

    public void closeIfIdle()
    {
        synchronized (this)
        {
            try
            {
                Preconditions.checkNotMainThread("Database methods should not be called on the main thread");
                // Closes at once instead of waiting for the delay, then cancels the pending task.
                if (openCount.intValue() == 0 && database != null && database.isOpen())
                {
                    database.closeDb();
                    synchronized (this)
                    {
                        if (closeTimer != null)
                        {
                            closeTimer.cancel();
                        }
                    }
                }
            } catch (Throwable t)
            {
                reportError(t);
            }
        }
    }

    /**
     * Delay in seconds after the last call to open() before an idle database gets closed.
     */
    protected int getCloseDelay()
    {
        return 60;
    }

    public final void reportError(Throwable throwable)
    {
        if (exceptionHandler != null)
        {
            Thread.UncaughtExceptionHandler handler = exceptionHandler.get();
            if (handler != null)
            {
                handler.uncaughtException(Thread.currentThread(), throwable);
            }
        }
    }

}
