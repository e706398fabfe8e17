/*
 * Decides viewability. A view qualifies when its visible area meets the minimum and, for an ad
 * content view, its ad is playing; any other kind of view counts as playing.
 */
package com.nornera.android.ads.private_;

import android.view.View;

import androidx.annotation.Nullable;

import com.nornera.android.ads.core.AdContentView;
import com.nornera.android.core.annotations.ClassAnnotation;

class ViewVisibilityChecker
{
    boolean isViewable(@Nullable View view, int minAreaNeeded)
    {
        return ViewUtils.isVisibleEnough(view, minAreaNeeded)
                && isAdContentPlaying(view);
    }

    @ClassAnnotation
    protected boolean isAdContentPlaying(View view)
    {
        if(view instanceof AdContentView) {
            return ((AdContentView) view).isAdPlaying();
        } else {
            return true;
        }
    }

    /**
     * The check is inclusive: an actual 1000 against a required 1000 counts as reached.
     */
    boolean isDurationReached(long actualDuration, int requiredDuration)
    {
        return actualDuration >= requiredDuration;
    }
}
