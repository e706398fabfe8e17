// Stand-in for the missing com.nornera SDK part ScreenUtils: the size of the app's screen in pixels.
package com.nornera.android.core.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.nornera.android.core.geometry.Size;

public final class ScreenUtils
{
    public static Size getAppSize(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
