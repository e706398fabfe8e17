/*
 * Accumulates how long an ad has been visible and reports the total as a viewability event.
 * start() registers the ad once and notifies the listener. updateVisibleTime() and pauseTracking()
 * add the uptime elapsed since the last resume, and a lastResumeTime of 0 means no interval is
 * open. reportImpression() sends the total only after start. release() drops the ad and registrar,
 * after which start and reportImpression do nothing.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

public class ViewTimeTracker
{
    @Nullable
    private Advertisement ad;
    private long accumulatedVisibleTime;
    private long lastResumeTime;
    private boolean started;
    @Nullable
    private AdRegistrar registrar;
    private ViewabilityMonitor.ImpressionListener listener;

    ViewTimeTracker(
            @NonNull Advertisement ad,
            @Nullable ViewabilityMonitor.ImpressionListener listener)
    {
        this.ad = ad;
        this.accumulatedVisibleTime = 0;
        this.lastResumeTime = 0;
        this.started = false;
        this.registrar = new AdRegistrar(ad);
        this.listener = listener;
    }

    public Advertisement getAd()
    {
        return ad;
    }

    /**
     * Minimum visible area percentage from the viewability config, or 0 when no config is
     * available.
     */
    int getMinVisiblePercent(@NonNull Context context)
    {
        AdViewConfig adViewConfig = AdsConfigHandler.getViewabilityConfig(context);
        return adViewConfig == null ? 0 : adViewConfig.getViewRatioPercent();
    }

    /**
     * When no viewability config is available, this falls back to 1000 for a non-video or released
     * ad and to 2000 for a video ad.
     */
    int getRequiredVisibleDuration(@NonNull Context context)
    {
        AdViewConfig adViewConfig = AdsConfigHandler.getViewabilityConfig(context);
        if (ad == null)
        {
            return adViewConfig != null ? adViewConfig.getAdViewTime() : 1000;
        } else if (ad.isVideo())
        {
            return adViewConfig == null ? 2000 : adViewConfig.getVideoTime();
        } else
        {
            return adViewConfig != null ? adViewConfig.getAdViewTime() : 1000;
        }
    }


    public void start(@NonNull Context context)
    {
        if (!started && registrar != null)
        {
            registrar.register(context);
            started = true;
            if (listener != null)
            {
                listener.onStarted();
            }
        }
    }

    /**
     * The duration comes from uptime, but the event timestamp is wall-clock time.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE) protected void reportImpression(@Nullable Context context)
    {
        if (started && ad != null && context != null)
        {
            AnalyticsTracker.getInstance(context).trackViewability(ad,
                                                                   accumulatedVisibleTime,
                                                                   ad.getAdType().getValue(),
                                                                   System.currentTimeMillis());
        }
    }

    long getAccumulatedVisibleTime()
    {
        return accumulatedVisibleTime;
    }

    /**
     * Adds the time since the last resume and starts a new interval. With lastResumeTime 1000 and
     * now 1500, 500 is added and lastResumeTime becomes 1500. The first call only sets the
     * starting point.
     */
    void updateVisibleTime()
    {
        final long now = SystemClock.uptimeMillis();
        if (lastResumeTime > 0)
        {
            accumulatedVisibleTime += (now - lastResumeTime);
        }

        lastResumeTime = now;
    }

    /**
     * Closes the open interval. If the tracker has not been started, the total is cleared, so time
     * gathered while unstarted is dropped at each pause.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PACKAGE_PRIVATE) protected void pauseTracking()
    {
        if (lastResumeTime > 0)
        {
            accumulatedVisibleTime += (SystemClock.uptimeMillis() - lastResumeTime);
        }
        lastResumeTime = 0;

        if (!started)
        {
            accumulatedVisibleTime = 0;
        }
    }

    public boolean isStarted()
    {
        return started;
    }

    public void release()
    {
        this.ad = null;
        this.registrar = null;
    }
}
