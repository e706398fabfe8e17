// Stand-in for the missing com.nornera SDK part LoadState: where a request is in its life.
package com.nornera.android.core.communication.util;

public enum LoadState
{
    INACTIVE, RUNNING, CANCELED, FINISHED
}
