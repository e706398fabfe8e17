// Stand-in for the missing com.nornera SDK part AdManager: runs the ad requests in the background and holds the container a notification ad is shown in.
package com.nornera.android.ads.core;

import com.nornera.android.ads.private_.CloseableAdContainer;
import com.nornera.android.core.util.ThreadPool;

public final class AdManager
{
    private static final AdManager instance = new AdManager();

    private volatile CloseableAdContainer closeableContainer;

    public static AdManager getInstance()
    {
        return instance;
    }

    public static void execute(AdRequestTask<?, ?> task)
    {
        ThreadPool.runInBackground(task);
    }

    public CloseableAdContainer getCloseableContainer()
    {
        return closeableContainer;
    }

    public void setCloseableContainer(CloseableAdContainer container)
    {
        closeableContainer = container;
    }
}
