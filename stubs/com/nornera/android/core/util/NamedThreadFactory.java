// Stand-in for the missing com.nornera SDK part ThreadPool.NamedThreadFactory: numbered daemon threads under a name.
package com.nornera.android.core.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class NamedThreadFactory implements ThreadFactory
{
    private final String name;

    private final AtomicInteger count = new AtomicInteger();

    NamedThreadFactory(String name)
    {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
