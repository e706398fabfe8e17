/*
 * Base class for reacting to ad events. A subclass implements one callback per event kind, and
 * dispatch routes an AdEvent to the matching callback. Together with AdEvent.fromLabel, a label
 * string can be turned into a constant and then handed to the right callback.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.logging.LogTags;

public abstract class AdEventHandler
{
    protected static final String TAG = LogTags.getTag(AdEventHandler.class);

    public abstract void onImpression();

    public abstract void onClickThru();

    public abstract void onVideoStart();

    public abstract void onVideoFirstQuartile();

    public abstract void onVideoMidpoint();

    public abstract void onVideoThirdQuartile();

    public abstract void onVideoComplete();

    public abstract void onPaused();

    public abstract void onPlaying();

    public abstract void onError();

    /**
     * UNDEFINED has no case, so dispatching it calls nothing. A null event throws
     * NullPointerException when the enum switch reads its ordinal. Adding a constant to AdEvent
     * needs both a new abstract callback and a case here, or the new event is silently ignored.
     */
    public void dispatch(AdEvent event)
    {
        switch (event)
        {
            case AD_IMPRESSION:
                onImpression();
                break;
            case AD_CLICKTHRU:
                onClickThru();
                break;
            case AD_VIDEO_START:
                onVideoStart();
                break;
            case AD_VIDEO_FIRST_QUARTILE:
                onVideoFirstQuartile();
                break;
            case AD_VIDEO_MIDPOINT:
                onVideoMidpoint();
                break;
            case AD_VIDEO_THIRD_QUARTILE:
                onVideoThirdQuartile();
                break;
            case AD_VIDEO_COMPLETE:
                onVideoComplete();
                break;
            case AD_PAUSED:
                onPaused();
                break;
            case AD_PLAYING:
                onPlaying();
                break;
            case AD_ERROR:
                onError();
                break;
        }
    }

}
