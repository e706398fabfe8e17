/*
 * Answers connectivity questions from the system ConnectivityManager's active network, and
 * ensureConnected turns a missing connection into a NetworkUnavailableException for callers that
 * must stop early.
 */
package com.nornera.android.core.communication.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nornera.android.core.communication.exception.NetworkUnavailableException;
import com.nornera.android.core.util.Preconditions;

public final class NetworkUtils
{
    private NetworkUtils()
    {
    }

    public static boolean isConnected(Context context)
    {
        Preconditions.checkNotNull(context, "Context");
        NetworkInfo networkInfo = getNetworkInfo(context);
        // No active network yields null and so false; a network that is still connecting already
        // counts as connected.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }


    public static boolean isWifiConnected(Context context)
    {
        Preconditions.checkNotNull(context, "Context");
        NetworkInfo networkInfo = getNetworkInfo(context);
        // Only the active network is checked, and its type must be Wi-Fi as well as connected or
        // connecting.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnectedOrConnecting();
    }

    public static NetworkInfo getNetworkInfo(Context context)
    {
        Preconditions.checkNotNull(context, "Context");
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which each caller here checks.
        return cm.getActiveNetworkInfo();
    }

    public static void ensureConnected(Context context) throws NetworkUnavailableException
    {
        Preconditions.checkNotNull(context, "Context");
        if (!isConnected(context))
        {
            throw new NetworkUnavailableException();
        }
    }
}
