// Stand-in for the missing com.nornera SDK part AdTrackingRequests: the click and back-to-application tracking GETs to the URLs an ad carries.
package com.nornera.android.ads.core;

import android.content.Context;
import android.net.Uri;

import com.nornera.android.core.communication.callback.RequestCallback;

public final class AdTrackingRequests
{
    public static void sendClick(Context context, String url, RequestCallback<Void> callback)
    {
        AdRequests.registerUrl(context, url, callback);
    }

    /**
     * The time the user spent away from the app goes along as the query parameter "time" (ms).
     */
    public static void sendBackToApplication(Context context, String url, long elapsedTime, RequestCallback<Void> callback)
    {
        AdRequests.registerUrl(context, url == null ? null
                : Uri.parse(url).buildUpon().appendQueryParameter("time", String.valueOf(elapsedTime)).toString(), callback);
    }
}
