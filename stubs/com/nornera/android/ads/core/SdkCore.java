// Stand-in for the missing com.nornera SDK part SdkCore of the ads: the ads' parts that are switched off for good once they have failed.
package com.nornera.android.ads.core;

import com.nornera.android.core.Module;

public final class SdkCore
{
    public static final class Status
    {
        public static final Module ADS = new Module("ADS");

        public static final Module REQUEST = new Module("REQUEST");

        public static final Module ADS_CONFIG = new Module("ADS_CONFIG");
    }
}
