// Stand-in for the missing com.nornera SDK part ViewUtils: view helpers of the ad screens.
package com.nornera.android.ads.private_;

import android.view.ViewTreeObserver;

public final class ViewUtils
{
    public static void removeGlobalLayoutListener(ViewTreeObserver observer, ViewTreeObserver.OnGlobalLayoutListener listener)
    {
        observer.removeOnGlobalLayoutListener(listener);
    }
}
