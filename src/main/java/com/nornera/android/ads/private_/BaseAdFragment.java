/*
 * Shared base for the ad fragments that remembers when it has asked to finish. It turns every
 * reported error into a critical ads error followed by finishing the activity.
 */
package com.nornera.android.ads.private_;

import android.app.Activity;

import com.nornera.android.ads.core.SdkCore;
import com.nornera.android.core.NorneRaFragment;
import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.logging.CriticalErrorManager;

public class BaseAdFragment extends NorneRaFragment
{

    private boolean finished = false;

    @Override
    protected void finishActivity()
    {
        finished = true;
        super.finishActivity();
    }

    @Override
    public void notifyCriticalError(String tag, Throwable throwable)
    {
        CriticalErrorManager.notifyError(tag, throwable, SdkCore.Status.ADS, true);
        finishActivity();
    }

    @ClassAnnotation
    @Override
    protected boolean isActivityFinishing()
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            return activity.isFinishing();
        }
        else
        {
            // With no attached activity, the flag set by finishActivity stands in for isFinishing.
            return finished;
        }
    }

}
