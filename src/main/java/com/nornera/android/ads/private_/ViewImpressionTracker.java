/*
 * Measures how long ad views stay visible and starts each ad's ViewTimeTracker once enough visible
 * time has built up. trackAd links an ad to one tracker and one view; attached views are hooked to
 * their root view, while unattached views wait in pendingViews until they attach. One pre-draw
 * listener and one window-focus listener sit on the current root. Each draw schedules a check 200
 * ms later on the main looper, and that check adds visible time, starts trackers whose duration is
 * reached, pauses hidden ones, and reschedules while any tracker is still counting. untrackAd and
 * dispose report the impression and release the trackers.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.core.module.AdsModule;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks ad view impressions
 */
public class ViewImpressionTracker
{
    private static final String logTag = LogTags.getTag(ViewImpressionTracker.class);

    /**
     * Listener to be called when the impression is fired
     */
    public interface ImpressionListener
    {
        /**
         * Broadcast when the view has received an impression
         */
        void onImpression();
    }

    @NonNull
    private final ViewVisibilityChecker visibilityPolicy;
    @NonNull
    private final Handler handler;

    @VisibleForTesting
    @NonNull
    WeakReference<View> rootView;

    @VisibleForTesting
    WeakHashMap<View, ViewTimeTracker> trackedViews;
    @VisibleForTesting
    HashMap<Advertisement, ViewTimeTracker> trackersByAd;
    @VisibleForTesting
    ViewTreeObserver.OnPreDrawListener preDrawListener;
    @VisibleForTesting
    ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener;
    @VisibleForTesting
    WeakHashMap<View, ViewTimeTracker> pendingViews;

    @NonNull
    private final VisibilityCheckTask visibilityCheckTask;
    /**
     * Prevents more than one check from being posted at a time. It is cleared when the posted task
     * starts running.
     */
    private boolean checkScheduled;

    //==================================================================================================================
    // Constructors
    //==================================================================================================================

    /**
     * Instanciates a new ViewImpressionTracker with the default visibility policy
     */
    public ViewImpressionTracker()
    {
        this(new ViewVisibilityChecker());
    }

    /**
     * Instanciates a new ViewImpressionTracker
     *
     * @param visibilityPolicy visibility policy to check views
     */
    public ViewImpressionTracker(@NonNull ViewVisibilityChecker visibilityPolicy)
    {
        this.visibilityPolicy = visibilityPolicy;
        this.trackersByAd = new HashMap<>();
        this.trackedViews = new WeakHashMap<>();
        this.pendingViews = new WeakHashMap<>();
        this.rootView = new WeakReference<>(null);
        this.visibilityCheckTask = new VisibilityCheckTask();
        this.handler = new Handler(Looper.getMainLooper());
        this.checkScheduled = false;

        this.preDrawListener = new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                try
                {
                    scheduleCheck();
                }
                catch (Throwable e)
                {
                    CriticalErrorManager.notifyError(logTag, e, AdsModule.INSTANCE, true);
                    // Returning false cancels the current draw pass, so this path is taken only
                    // when scheduling throws.
                    return false;
                }
                return true;
            }
        };

        // The focus listener is created only on API 18 and later. On older versions it stays null,
        // and losing focus pauses nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            this.windowFocusListener = new ViewTreeObserver.OnWindowFocusChangeListener()
            {
                @Override
                public void onWindowFocusChanged(boolean hasFocus)
                {
                    if(!hasFocus)
                    {
                        try
                        {
                            // Focus loss pauses every tracked ad, not only those under the current
                            // root.
                            for (ViewTimeTracker holder : trackersByAd.values())
                            {
                                holder.pauseTracking();
                            }
                        }
                        catch (Throwable e)
                        {
                            CriticalErrorManager.notifyError(logTag, e, AdsModule.INSTANCE, true);
                        }
                    }
                }
            };
        }
    }

    //==================================================================================================================
    // Publics
    //==================================================================================================================

    /**
     * Register the view to be tracked. To remove a view, simply call {@link #untrackAd(Advertisement)}.
     *
     * @param ad   advertisement associated with the view
     * @param view view to be tracked
     */
    public void trackAd(@NonNull Advertisement ad, @NonNull View view)
    {
        trackAd(ad, view, null);
    }

    /**
     * Register the view to be tracked. To remove a view, simply call {@link #untrackAd(Advertisement)}.
     *
     * @param ad     advertisement associated with the view
     * @param view   view to be tracked
     * @param listener listener to broadcast when an impression is reported
     */
    public void trackAd(@NonNull Advertisement ad, @NonNull View view, ImpressionListener listener)
    {
        // Returns early when the same view is already tracked for an equal ad. A view reused for a
        // different ad falls through and is reassigned.
        if (trackedViews.containsKey(view) && trackedViews.get(view).getAd().equals(ad))
        {
            return;
        }

        // There is one tracker per ad. The listener is used only when the tracker is created, so a
        // later call with another listener keeps the first one.
        ViewTimeTracker timeTracker = trackersByAd.get(ad);
        if (timeTracker == null)
        {
            timeTracker = new ViewTimeTracker(ad, listener);
            trackersByAd.put(ad, timeTracker);
        }

        if (ViewUtils.isAttached(view))
        {
            attachToRoot(view, timeTracker);
        }
        else
        {
            pendingViews.put(view, timeTracker);
            // The attach listener removes itself on the first attach. If the ad was untracked in
            // the meantime, pendingViews no longer holds the view and nothing gets attached.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
            {
                @Override
                public void onViewAttachedToWindow(View view)
                {
                    try
                    {
                        view.removeOnAttachStateChangeListener(this);
                        ViewTimeTracker tracker = pendingViews.remove(view);
                        if(tracker != null)
                        {
                            attachToRoot(view, tracker);
                        }

                    }
                    catch (Throwable e)
                    {
                        CriticalErrorManager.notifyError(logTag, e, AdsModule.INSTANCE, true);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View view){}
            });
        }
    }

    private void attachToRoot(@NonNull View view, @NonNull ViewTimeTracker timeTracker)
    {
        // Listeners are added only when the root changes, and leave the old root. Several views
        // under the same root share one registration.
        View root = view.getRootView();
        // A collected root reads as null here, so the next attach always registers on the new
        // root.
        if (!root.equals(rootView.get()))
        {
            removeListeners(rootView.get(), preDrawListener, windowFocusListener);
            this.rootView = new WeakReference<>(root);
            boolean listenersAdded = addListeners(root, preDrawListener, windowFocusListener);

            // When listeners cannot be added, for example because the observer is not alive, no
            // draw will trigger checks, so the tracker is started at once.
            if(!listenersAdded)
            {
                // if we couldn't add the listeners, we start tracking directly
                // assuming the view is visible
                timeTracker.start(view.getContext());
            }
        }

        // Drops the tracker's previous view so that only the newest view shown for an ad is
        // measured. For example, an ad moved from cell A to cell B is measured only on B.
        if (trackedViews.containsValue(timeTracker))
        {
            trackedViews.values().remove(timeTracker);
        }
        trackedViews.put(view, timeTracker);
        // Posts a first check right away instead of waiting for the next draw.
        scheduleCheck();
    }

    /**
     * Stops tracking for the associated ad
     *
     * @param ad ad to release the tracked view
     */
    public void untrackAd(@NonNull Advertisement ad)
    {
        // Untracking an ad that is unknown does nothing.
        ViewTimeTracker timeTracker = trackersByAd.get(ad);
        if (timeTracker != null)
        {
            releaseHolder(getRootContext(), timeTracker);
        }
    }

    private void releaseHolder(@Nullable Context rootContext, @NonNull ViewTimeTracker timeTracker)
    {
        // Tracking is paused before the impression is reported, then the tracker leaves all three
        // maps and is released last. rootContext is null when the root has been collected.
        timeTracker.pauseTracking();
        timeTracker.reportImpression(rootContext);

        if (trackedViews.containsValue(timeTracker))
        {
            trackedViews.values().remove(timeTracker);
        }
        if(pendingViews.containsValue(timeTracker))
        {
            pendingViews.values().remove(timeTracker);
        }
        trackersByAd.remove(timeTracker.getAd());

        timeTracker.release();
    }

    /**
     * Checks if the ad is currently visible
     * @param ad ad to verify the visibility
     * @return whether the ad is currently viewable
     */
    public boolean isAdVisible(Advertisement ad)
    {
        ViewTimeTracker timeTracker = trackersByAd.get(ad);
        // True once the tracker has started, either by reaching its required visible time or
        // because listeners could not be added. An untracked ad gives false.
        return timeTracker != null && timeTracker.isStarted();
    }

    /**
     * Stops all the current visibility trackers and free resources
     */
    public void dispose()
    {
        // Listeners are removed while the fields still hold them, because removeListeners needs
        // the pre-draw listener.
        removeListeners(rootView.get(), preDrawListener, windowFocusListener);

        preDrawListener = null;
        windowFocusListener = null;

        Context rootContext = getRootContext();

        // releaseHolder removes entries from trackersByAd. Iterating a copy avoids
        // ConcurrentModificationException.
        final ArrayList<ViewTimeTracker> impressions = new ArrayList<>(trackersByAd.values());
        for (final ViewTimeTracker timeTracker : impressions)
        {
            releaseHolder(rootContext, timeTracker);
        }

        trackersByAd.clear();
        trackedViews.clear();
        pendingViews.clear();
    }

    @Nullable
    private Context getRootContext()
    {
        View rootView = this.rootView.get();
        return rootView != null ? rootView.getContext() : null;
    }

    //==================================================================================================================
    // Privates
    //==================================================================================================================

    private void scheduleCheck()
    {
        // Nothing is posted when no view is tracked. The 200 ms delay folds the many pre-draw
        // calls of a frame burst into one check.
        if (!checkScheduled && !trackedViews.isEmpty())
        {
            checkScheduled = true;
            handler.postDelayed(visibilityCheckTask, 200);
        }
    }

    /**
     * Checks for visibility of the views being tracked
     */
    class VisibilityCheckTask implements Runnable
    {

        public void run()
        {
            try
            {
                boolean hasPendingViews = false;

                // Cleared before the loop so that the reschedule at the end is able to post again.
                checkScheduled = false;
                for (Map.Entry<View, ViewTimeTracker> entry : trackedViews.entrySet())
                {
                    boolean isViewPending = checkVisibility(entry.getKey(), entry.getValue());

                    if (isViewPending)
                    {
                        hasPendingViews = true;
                    }
                }

                // Only trackers that are still accumulating time keep the loop going. Once every
                // view is either started or hidden, checks resume only on the next draw.
                if (hasPendingViews)
                {
                    scheduleCheck();
                }
            }
            catch (Throwable e)
            {
                CriticalErrorManager.notifyError(logTag, e, AdsModule.INSTANCE, true);
            }
        }

        private boolean checkVisibility(@Nullable View view, @Nullable ViewTimeTracker timeTracker)
        {
            if (view == null || timeTracker == null)
            {
                return false;
            }

            boolean isPending = false;
            // The minimum visible percent is supplied by the tracker for this view's context.
            // visibilityPolicy decides whether the view meets it.
            boolean isVisible = visibilityPolicy.isViewable(view,
                    timeTracker.getMinVisiblePercent(view.getContext()));

            if (isVisible)
            {
                timeTracker.updateVisibleTime();
                if (!timeTracker.isStarted())
                {
                    boolean durationReached = visibilityPolicy
                            .isDurationReached(timeTracker.getAccumulatedVisibleTime(),
                                    timeTracker.getRequiredVisibleDuration(view.getContext()));

                    if (durationReached)
                    {
                        timeTracker.start(view.getContext());
                    }
                    else
                    {
                        isPending = true;
                    }
                }
            }
            else
            {
                // A hidden view pauses its tracker and does not count as pending, so hidden views
                // alone never reschedule the check.
                timeTracker.pauseTracking();
            }

            return isPending;
        }
    }

    /**
     * Returns false for a null root or a dead observer, which makes attachToRoot start the tracker
     * directly. Null listeners are skipped, yet the method still returns true.
     */
    private static boolean addListeners(@Nullable View root,
            @Nullable ViewTreeObserver.OnPreDrawListener preDrawListener,
            @Nullable ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener)
    {
        if (root == null)
        {
            return false;
        }
        ViewTreeObserver observer = root.getViewTreeObserver();
        if (!observer.isAlive())
        {
            // can't perform this task if the view tree is not in a good shape
            return false;
        }
        if (preDrawListener != null)
        {
            observer.addOnPreDrawListener(preDrawListener);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            if (windowFocusListener != null)
            {
                observer.addOnWindowFocusChangeListener(windowFocusListener);
            }
        }
        return true;

    }

    /**
     * Does nothing once dispose has nulled the pre-draw listener, or when the root is gone or its
     * observer is dead.
     */
    private static boolean removeListeners(@Nullable View root,
            @Nullable ViewTreeObserver.OnPreDrawListener preDrawListener,
            @Nullable ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener)
    {
        if (root == null || preDrawListener == null)
        {
            return false;
        }
        ViewTreeObserver observer = root.getViewTreeObserver();
        if (!observer.isAlive())
        {
            // can't perform this task if the view tree is not in a good shape
            return false;
        }

        observer.removeOnPreDrawListener(preDrawListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            observer.removeOnWindowFocusChangeListener(windowFocusListener);
        }

        return true;
    }
}
