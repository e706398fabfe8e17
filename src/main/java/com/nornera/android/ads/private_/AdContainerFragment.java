/*
 * Hosts, inside an activity, the closeable ad container that the ad manager currently holds. The
 * container is fetched and shown on attach and its layout becomes the fragment's view. Back
 * presses go to the container, it is dismissed when the view is destroyed, and onDestroy drops the
 * reference. If no container is available, the activity is finished in onCreate, which the
 * fragment lifecycle runs after onAttach.
 */
package com.nornera.android.ads.private_;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.R;
import com.nornera.android.ads.core.AdManager;
import com.nornera.android.core.logging.LogTags;

public class AdContainerFragment extends BaseAdFragment
{

    public static final String TAG = LogTags.getTag(AdContainerFragment.class);

    @VisibleForTesting
    protected CloseableAdContainer adContainer;

    public static AdContainerFragment newInstance()
    {
        return new AdContainerFragment();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            adContainer = AdManager.getInstance().getCloseableContainer();

            if (adContainer != null)
            {
                adContainer.show(activity);
            }
        }
        catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // onAttach has already run, so a null here means the manager had no container or fetching
        // it threw; either way there is nothing to show.
        if (adContainer == null)
        {
            finishActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            if (adContainer != null)
            {
                View view = adContainer.getCloseableLayout();
                if (view != null)
                {
                    view.setBackgroundResource(R.color.ilm_black_translucent);
                }
                // The background is set only on a non-null layout; with no container the method
                // falls through and returns null, leaving the fragment without a view.
                return view;
            }
        }
        catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
        }

        return null;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        try
        {
            if (adContainer != null)
            {
                // The container shown at attach is dismissed when its view goes away.
                adContainer.dismiss();
            }
        }
        catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
        }
    }

    @Override
    public void onDestroy()
    {
        adContainer = null;
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed()
    {
        try
        {
            if (adContainer != null)
            {
                // While a container exists, its answer is final, even when false; the default
                // handling in super applies only when there is no container or the call throws.
                return adContainer.handleBackPress();
            }
        }
        catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
        }

        return super.onBackPressed();
    }

}
