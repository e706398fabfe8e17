/*
 * Pairs a closeable layout with an optional listener. Show, dismiss and back-press calls do
 * nothing when the listener is null, and a back press then reports not handled.
 */
package com.nornera.android.ads.private_;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.views.CloseableLayout;

/**
 * Holds a {@link CloseableLayout} and forwards show, hide and back press events to its listener.
 *
 * @see CloseableLayout
 */
public class CloseableAdContainer
{

    @VisibleForTesting
    ContainerListener listener;

    private CloseableLayout closeableLayout;

    public CloseableAdContainer(@NonNull CloseableLayout closeableLayout, @Nullable ContainerListener listener)
    {
        this.closeableLayout = closeableLayout;
        this.listener = listener;
    }

    public CloseableLayout getCloseableLayout()
    {
        return closeableLayout;
    }


    public void show(Activity activity)
    {
        if (listener != null)
        {
            listener.onShow(activity);
        }
    }

    public void dismiss()
    {
        if (listener != null)
        {
            listener.onHide();
        }
    }

    public boolean handleBackPress()
    {
        // False means the press was not consumed, either because there is no listener or because
        // the listener declined it.
        return listener != null && listener.onBackPressed();
    }

    public interface ContainerListener
    {

        void onShow(Activity activity);

        void onHide();

        boolean onBackPressed();

    }

}
