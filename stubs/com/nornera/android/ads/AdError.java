// Stand-in for the missing com.nornera SDK part AdError: why an ad request gave no ad.
package com.nornera.android.ads;

public enum AdError
{
    INVALID_SDK_VERSION,
    NO_FILL,
    SERVER_ERROR,
    NETWORK_ERROR
}
