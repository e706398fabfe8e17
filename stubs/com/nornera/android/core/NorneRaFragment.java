// Stand-in for the missing com.nornera SDK part NorneRaFragment: the base of the SDK's screens shown inside NorneRaActivity.
package com.nornera.android.core;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public abstract class NorneRaFragment extends Fragment
{
    public abstract void notifyCriticalError(String tag, Throwable throwable);

    protected void finishActivity()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.finish();
        }
    }

    protected boolean isActivityFinishing()
    {
        return getActivity() == null || getActivity().isFinishing();
    }

    /**
     * Returns true when the screen handled the back press itself.
     */
    public boolean onBackPressed()
    {
        return false;
    }
}
