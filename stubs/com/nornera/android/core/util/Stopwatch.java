// Stand-in for the missing com.nornera SDK part Stopwatch: time since it was made.
package com.nornera.android.core.util;

import android.os.SystemClock;

public class Stopwatch
{
    private final long start = SystemClock.elapsedRealtime();

    public long getElapsedMillis()
    {
        return SystemClock.elapsedRealtime() - start;
    }
}
