/*
 * Stands in for the Google Mobile Ads SDK (old native ad formats), which Maven Central does not
 * serve. There is no ad network here, and its ads carry no video.
 */
package com.google.android.gms.ads;

/**
 * The video of an ad: the ads made here have none.
 */
public class VideoController {

    /**
     * Told of the events of an ad's video.
     */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }

    private VideoLifecycleCallbacks videoLifecycleCallbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        videoLifecycleCallbacks = callbacks;
    }
}
