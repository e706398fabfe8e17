// Stand-in for the missing com.nornera SDK part AdsDebugConfig: the switch of the ads' impressions reporting (a Module flag).
package com.nornera.android.ads.core;

import com.nornera.android.core.Module;

public final class AdsDebugConfig
{
    public static final class Modules
    {
        public static final Module ADS = new Module("ADS_DEBUG");
    }
}
