// Stand-in for the missing com.nornera SDK part TimeUtils: elapsed-realtime instants as wall-clock time.
package com.nornera.android.core.util;

import android.os.SystemClock;

public final class TimeUtils
{
    private TimeUtils()
    {
    }

    public static long toCurrentTimeMillis(long elapsedRealtime)
    {
        return System.currentTimeMillis() + (elapsedRealtime - SystemClock.elapsedRealtime());
    }
}
