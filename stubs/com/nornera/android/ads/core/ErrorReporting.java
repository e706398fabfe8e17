// Stand-in for the missing com.nornera SDK part ErrorReporting: the switch of the ads' error reports (a Module flag).
package com.nornera.android.ads.core;

import com.nornera.android.core.Module;

public final class ErrorReporting
{
    public static final class Config
    {
        public static final Module ADS = new Module("ADS_ERRORS");
    }
}
