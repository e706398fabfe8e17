// Stand-in for the missing com.nornera SDK part ActivityResolver: whether an installed app opens a link.
package com.nornera.android.core.request;

import android.content.Context;

import com.nornera.android.core.util.IntentUtils;

public final class ActivityResolver
{
    public static boolean canHandle(Context context, String url)
    {
        return url != null && !context.getPackageManager().queryIntentActivities(IntentUtils.createUrlIntent(context, url), 0).isEmpty();
    }
}
