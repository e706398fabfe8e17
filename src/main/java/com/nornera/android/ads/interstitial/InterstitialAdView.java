/*
 * Shows a full-screen interstitial ad over a translucent black background and relays its lifecycle
 * to an optional InterstitialAdListener. loadAd hands the ad to the inherited loader with a
 * callback. That callback starts viewability tracking once the ad is loaded, asks the tracker
 * whether the ad is visible, and forwards load, show, hide and error events to the listener. The
 * tracker is created with the view and disposed in destroy before the parent is torn down.
 */
package com.nornera.android.ads.interstitial;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.AdContentView;
import com.nornera.android.ads.core.AdLoader;
import com.nornera.android.ads.private_.Advertisement;
import com.nornera.android.ads.private_.ViewImpressionTracker;

public class InterstitialAdView extends AdContentView
{

    private InterstitialAdListener adListener;

    @VisibleForTesting
    protected ViewImpressionTracker viewabilityTracker;

    public InterstitialAdView(Context context)
    {
        super(context);

        setBackgroundResource(R.color.ilm_black_translucent);

        setCloseEnabled(true);

        viewabilityTracker = new ViewImpressionTracker();
    }

    public void loadAd(Advertisement ad)
    {
        loadFrom(ad, new AdLoader.LoadCallback()
        {
            @Override
            public void onLoaded(Advertisement ad)
            {
                // Tracking begins before the listener is told of the load, so the tracker already
                // holds this ad by the time listener code runs.
                viewabilityTracker.trackAd(ad, InterstitialAdView.this);

                // Every event is dropped while no listener is set; the field is read at each
                // callback, so setAdListener works whether it is called before or after loadAd.
                if (adListener != null)
                {
                    adListener.onAdLoaded(InterstitialAdView.this);
                }
            }

            @Override
            public boolean isAdVisible(Advertisement ad)
            {
                // The field is read on each call, so a tracker swapped in through
                // setViewabilityTracker is the one consulted.
                return viewabilityTracker.isAdVisible(ad);
            }

            @Override
            public void onHide()
            {
                if (adListener != null)
                {
                    adListener.onAdClosed(InterstitialAdView.this);
                }
            }

            @Override
            public void onShow()
            {
                if (adListener != null)
                {
                    adListener.onAdShown(InterstitialAdView.this);
                }
            }

            @Override
            public void onError(AdError error)
            {
                if (adListener != null)
                {
                    adListener.onAdError(InterstitialAdView.this, error);
                }
            }
        });
    }

    public void setAdListener(InterstitialAdListener adListener)
    {
        this.adListener = adListener;
    }

    @Override
    public void destroy()
    {
        viewabilityTracker.dispose();

        super.destroy();
    }

    @VisibleForTesting
    protected InterstitialAdListener getInterstitialAdViewListener()
    {
        return adListener;
    }

    @VisibleForTesting
    protected ViewImpressionTracker getViewabilityTracker()
    {
        return viewabilityTracker;
    }

    @VisibleForTesting
    protected void setViewabilityTracker(ViewImpressionTracker viewabilityTracker)
    {
        this.viewabilityTracker = viewabilityTracker;
    }

}
