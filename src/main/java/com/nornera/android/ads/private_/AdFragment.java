/*
 * Carries out an ad click inside its own activity and tracks what follows. newInstance packs the
 * ad and its click URL into the arguments, and onCreate builds a click tracker and a click handler
 * from them and restores their saved state. The first resume performs the click and records it if
 * something was opened. A later resume means the user came back, which is recorded before the
 * activity is finished. firstResume and both helpers' state are saved so a recreated fragment does
 * not repeat the click.
 */
package com.nornera.android.ads.private_;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.core.logging.LogTags;

public class AdFragment extends BaseAdFragment
{

    private static final String TAG = LogTags.getTag(AdFragment.class);

    private AdClickHandler adClickPerformer;

    @VisibleForTesting
    protected ClickTracker adClickManager;
    @VisibleForTesting
    protected boolean firstResume;

    public static AdFragment newInstance(Advertisement advertisement, AdClickUrl adClickUrl)
    {
        Bundle args = new Bundle();
        args.putSerializable("ad", advertisement);
        args.putSerializable("ad_click_url", adClickUrl);

        AdFragment f = new AdFragment();
        f.setArguments(args);
        return f;
    }

    private static boolean isCalendarEventUrl(@Nullable String action)
    {
        if (action == null)
        {
            return false;
        }

        return CustomActionHandler.resolveAction(action)
                == CustomActionType.CREATE_CALENDAR_EVENT;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // retrieve both the ad and the click inserted in the bundle
            Advertisement ad = (Advertisement) getArguments().get("ad");
            AdClickUrl adClickUrl = (AdClickUrl) getArguments().get("ad_click_url");

            firstResume = true;

            // A tracker already assigned to the field is kept; only a missing one is built from
            // the arguments.
            if (adClickManager == null)
            {
                adClickManager = new ClickTracker(ad, adClickUrl);
            }

            adClickPerformer = AdClickHandler.getFactory().create(ad, adClickUrl);

            // On recreation the saved flag overrides the fresh true, so a click that already ran
            // is not run again.
            if (savedInstanceState != null)
            {
                firstResume = savedInstanceState.getBoolean("firstResume", firstResume);

                adClickManager.restoreState(savedInstanceState.getBundle("adClickManager"));
                adClickPerformer.restoreState(savedInstanceState.getBundle("adClickPerformer"));

            }

        } catch (Throwable e)
        {
            notifyCriticalError(TAG, e);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        try
        {
            // Without a tracker there is nothing to record, and a finishing activity needs no
            // click, so both cases just close.
            if (adClickManager == null || isActivityFinishing())
            {
                finishActivity();
                return;
            }

            if (firstResume)
            {
                firstResume = false;

                boolean opened = adClickPerformer.handleClick(getActivity());

                if (opened)
                {
                    adClickManager.registerClick(getActivity());
                }

                // The activity closes at once when nothing was opened, and also when the opened
                // URL resolves to a calendar-event action; otherwise it stays open until the next
                // resume, which counts as the return.
                if (!opened || isCalendarEventUrl(adClickPerformer.getLastOpenUrl()))
                {
                    finishActivity();
                }
            }
            else
            {
                // Any resume after the first is treated as the user coming back from whatever the
                // click opened.
                adClickManager.registerBackToApplication(getActivity());
                finishActivity();
            }
        } catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        try
        {
            if (adClickManager != null)
            {
                Bundle outStateAdClickManager = new Bundle();
                adClickManager.saveState(outStateAdClickManager);
                outState.putBundle("adClickManager", outStateAdClickManager);
            }

            if (adClickPerformer != null)
            {
                Bundle outStateAdClickPerformer = new Bundle();
                adClickPerformer.saveState(outStateAdClickPerformer);
                outState.putBundle("adClickPerformer", outStateAdClickPerformer);
            }

            outState.putBoolean("firstResume", firstResume);
        } catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
        }

        super.onSaveInstanceState(outState);
    }

}
