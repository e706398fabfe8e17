/*
 * Runs tasks on two background pools, a single scheduler thread and the Android main thread, all
 * held in static fields that the static block fills when the class first loads. Plain tasks go to
 * an unbounded pool, high-priority ones to a bounded pool, and timed tasks to the scheduler. The
 * run and post helpers check the current thread and either run the task inline or hand it across.
 */
package com.nornera.android.core.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool
{

    private static ThreadPoolExecutor mainExecutor;
    private static ThreadPoolExecutor imageExecutor;

    private static ScheduledExecutorService scheduledExecutor;

    private static Handler mainHandler;

    /**
     * Read by createExecutors for thread names; it must stay above the static block, because
     * static initializers run in source order.
     */
    private static String namePrefix = "NorneRa";


    private ThreadPool()
    {

    }

    /**
     * highPriority only chooses the bounded imageExecutor over mainExecutor; it does not change
     * any thread priority.
     */
    public static void execute(Runnable runnable, boolean highPriority)
    {
        if(highPriority)
        {
            imageExecutor.execute(runnable);
        }
        else
        {
            mainExecutor.execute(runnable);
        }
    }

    public static void submit(Runnable runnable)
    {
        mainExecutor.submit(runnable);
    }

    /**
     * submit keeps a thrown error inside a Future that is dropped here, so the wrapper catches
     * every Throwable and passes it, with the worker thread, to the handler.
     */
    public static void submitSafely(final Runnable runnable, final Thread.UncaughtExceptionHandler handler)
    {
        mainExecutor.submit(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    runnable.run();
                }
                catch(Throwable throwable)
                {
                    handler.uncaughtException(Thread.currentThread(), throwable);
                }
            }

        });

    }

    public static <T> Future<T> submitCallable(Callable<T> callable)
    {
        return submitCallable(callable, false);
    }

    public static <T> Future<T> submitCallable(Callable<T> callable, boolean highPriority)
    {
        if(highPriority)
        {
            return imageExecutor.submit(callable);
        }
        else
        {
            return mainExecutor.submit(callable);
        }
    }

    /**
     * Off the main thread the task runs inline, so the caller blocks until it returns.
     */
    public static void runInBackground(Runnable runnable)
    {
        if(Preconditions.isMainThread())
        {
            submit(runnable);
        }
        else
        {
            runnable.run();
        }
    }

    /**
     * On the main thread the task runs before this method returns; elsewhere it runs later on the
     * main looper.
     */
    public static void runOnMainThread(Runnable runnable)
    {
        if(!Preconditions.isMainThread())
        {
            postDelayed(runnable, 0, TimeUnit.MILLISECONDS);
        }
        else
        {
            runnable.run();
        }
    }

    public static void post(Runnable runnable)
    {
        postDelayed(runnable, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * The delay is turned into milliseconds first, so 2 SECONDS becomes 2000; zero or less,
     * including sub-millisecond delays truncated to 0, is posted without delay.
     */
    public static void postDelayed(Runnable runnable, long delay, TimeUnit unit)
    {
        if(unit != TimeUnit.MILLISECONDS)
        {
            delay = unit.toMillis(delay);
        }
        if(delay > 0L)
        {
            mainHandler.postDelayed(runnable, delay);
        }
        else
        {
            mainHandler.post(runnable);
        }
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit unit)
    {
        return scheduledExecutor.schedule(runnable, delay, unit);
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay)
    {
        return scheduledExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * delay is the period between starts, in milliseconds; all scheduled tasks share one thread,
     * so a slow task holds back the others.
     */
    public static ScheduledFuture<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long delay)
    {
        return scheduledExecutor.scheduleAtFixedRate(runnable, initialDelay, delay, TimeUnit.MILLISECONDS);
    }

    static
    {
        initialize();
    }

    private static void createExecutors()
    {
        // No core threads and a queue that holds nothing: each task takes an idle thread or starts
        // a new one, and threads idle for 60 seconds end.
        mainExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new NamedThreadFactory(namePrefix + "_MainPool"));

        // Two threads stay up; when LimitedQueue refuses a task the pool grows toward six, and
        // with six busy PutOnRejectHandler queues it anyway.
        imageExecutor = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS,
                new LimitedQueue<Runnable>(), new NamedThreadFactory(namePrefix + "_ImageLoader"), new PutOnRejectHandler());
    }

    private static void initialize()
    {
        createExecutors();
        scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones; each pool gets up to one second
     * before being replaced. The scheduler and handler keep running.
     */
    public static void shutdown() throws InterruptedException
    {
        mainExecutor.shutdownNow();
        mainExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);
        imageExecutor.shutdownNow();
        imageExecutor.awaitTermination(1000, TimeUnit.MILLISECONDS);

        createExecutors();
    }

    public static ThreadPoolExecutor createCacheExecutor()
    {
        // Each call returns a new pool the caller owns; shutdown does not touch it. The unbounded
        // queue accepts every task, so it stays at one thread.
        return new ThreadPoolExecutor(1, 5, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new NamedThreadFactory(namePrefix + "_Cache"));
    }

    // Refuses new tasks once more than one is waiting, so the pool starts extra threads first.
    private static class LimitedQueue<T> extends LinkedBlockingQueue<T>
    {

        @Override
        public boolean offer(@NonNull T o)
        {
            // A queue size of 0 or 1 lets the task in; refusing a third makes ThreadPoolExecutor
            // try to add a thread.
            return size() <= 1 && super.offer(o);
        }

    }

    // Blocks the caller until the rejected task can be queued.
    private static class PutOnRejectHandler implements RejectedExecutionHandler
    {

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor)
        {
            try
            {
                // put skips the size check in LimitedQueue.offer, so the task is queued even when
                // two already wait.
                executor.getQueue().put(runnable);
            }
            catch(InterruptedException e)
            {
                // Restores the interrupt flag for the caller; the task is dropped in this case.
                Thread.currentThread().interrupt();
            }
        }

    }

}
