/*
 * Maps ad event labels to enum constants and back. Each constant stores its label, toString
 * returns that label, and fromLabel switches over the same strings. A label that is not listed,
 * including an empty string, maps to UNDEFINED.
 */
package com.nornera.android.ads.private_;

public enum AdEvent
{
    AD_CLICKTHRU        ("AdClickThru"),
    AD_ERROR            ("Error"),
    AD_IMPRESSION       ("AdImpression"),
    AD_PAUSED           ("AdPaused"),
    AD_PLAYING          ("AdPlaying"),
    AD_VIDEO_COMPLETE   ("AdVideoComplete"),
    AD_VIDEO_FIRST_QUARTILE("AdVideoFirstQuartile"),
    AD_VIDEO_MIDPOINT   ("AdVideoMidpoint"),
    AD_VIDEO_START      ("AdVideoStart"),
    AD_VIDEO_THIRD_QUARTILE("AdVideoThirdQuartile"),
    UNDEFINED           (""),
    ;

    private final String label;

    AdEvent(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    /**
     * The cases here must be kept in step with the constructor arguments above, because a constant
     * added without a matching case comes back as UNDEFINED. A null label throws
     * NullPointerException, since a string switch calls hashCode on it.
     */
    public static AdEvent fromLabel(String label)
    {
        switch (label)
        {
            case("AdImpression"):
                return AD_IMPRESSION;
            case("AdClickThru"):
                return AD_CLICKTHRU;
            case("AdVideoStart"):
                return AD_VIDEO_START;
            case("AdVideoFirstQuartile"):
                return AD_VIDEO_FIRST_QUARTILE;
            case("AdVideoMidpoint"):
                return AD_VIDEO_MIDPOINT;
            case("AdVideoThirdQuartile"):
                return AD_VIDEO_THIRD_QUARTILE;
            case("AdVideoComplete"):
                return AD_VIDEO_COMPLETE;
            case("AdPaused"):
                return AD_PAUSED;
            case("AdPlaying"):
                return AD_PLAYING;
            case("Error"):
                return AD_ERROR;
            default:
                return UNDEFINED;
        }
    }
}
