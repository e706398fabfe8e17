/*
 * Holds viewability thresholds that can be filled from the JSON keys ad_view_time, video_time and
 * view_ratio. The constructor applies the defaults from reset first. equals and hashCode cover all
 * three fields.
 */
package com.nornera.android.ads.private_;

import com.nornera.android.core.serialization.json.JsonableModel;

public class AdViewConfig extends JsonableModel
{
    @JsonField(key="ad_view_time")
    private int adViewTime;

    @JsonField(key="video_time")
    private int videoTime;

    @JsonField(key="view_ratio")
    private float viewRatio;

    public AdViewConfig()
    {
        reset();
    }

    /**
     * Restores the defaults and overwrites any values loaded earlier.
     */
    public void reset()
    {
        adViewTime      = 1000;
        videoTime       = 2000;
        viewRatio       = 0.5f;

    }

    public int getAdViewTime()
    {
        return adViewTime;
    }

    public int getVideoTime()
    {
        return videoTime;
    }

    /**
     * Converts the 0–1 ratio to a whole percent by truncation. For example, 0.5 gives 50 and 0.333
     * gives 33.
     */
    public int getViewRatioPercent()
    {
        return (int) (viewRatio * 100);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdViewConfig that = (AdViewConfig) o;

        if (adViewTime != that.adViewTime) return false;
        if (videoTime != that.videoTime) return false;
        return Float.compare(that.viewRatio, viewRatio) == 0;

    }

    @Override
    public int hashCode()
    {
        int result = adViewTime;
        result = 31 * result + videoTime;
        // +0.0f and -0.0f both hash to 0, because != treats them as equal. equals, which uses
        // Float.compare, tells them apart; two unequal objects sharing a hash is still consistent.
        result = 31 * result + (viewRatio != +0.0f ? Float.floatToIntBits(viewRatio) : 0);
        return result;
    }
}
