// Stand-in for the missing com.nornera SDK part IntentUtils: intents that open a link or a file in the app that views it.
package com.nornera.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentUtils
{
    public static Intent createViewIntent(Context context, String url)
    {
        return createViewIntent(context, Uri.parse(url));
    }

    public static Intent createViewIntent(Context context, Uri uri)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * A link of an ad, opened as a browser opens one (an app that takes browsable links).
     */
    public static Intent createUrlIntent(Context context, String url)
    {
        return createViewIntent(context, url).addCategory(Intent.CATEGORY_BROWSABLE);
    }
}
