// Stand-in for the missing com.nornera SDK part DisplayUtils: density-independent pixels to pixels.
package com.nornera.android.core.util;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils
{
    public static float dpToPx(Context context, float dp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
