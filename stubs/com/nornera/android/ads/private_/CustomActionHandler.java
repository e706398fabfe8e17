// Stand-in for the missing com.nornera SDK part CustomActionHandler: runs a click URL that names one of the SDK's own actions, e.g. ilm://create_calendar_event?title=...
package com.nornera.android.ads.private_;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

public final class CustomActionHandler
{
    public static CustomActionType resolveAction(String url)
    {
        Uri uri = Uri.parse(url);
        for (CustomActionType type : CustomActionType.values())
        {
            if ("ilm".equals(uri.getScheme()) && type.name().equalsIgnoreCase(uri.getHost()))
            {
                return type;
            }
        }
        return null;
    }

    public static boolean canHandle(Context context, String url)
    {
        return url != null && resolveAction(url) != null && intentFor(url).resolveActivity(context.getPackageManager()) != null;
    }

    public static void handle(Context context, String url)
    {
        context.startActivity(intentFor(url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static Intent intentFor(String url)
    {
        Uri uri = Uri.parse(url);
        return new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, uri.getQueryParameter("title"));
    }
}
