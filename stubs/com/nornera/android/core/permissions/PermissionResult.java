// Stand-in for the missing com.nornera SDK part PermissionResult: one permission's answer.
package com.nornera.android.core.permissions;

public class PermissionResult
{
    private final boolean granted;

    private final boolean rationaleShown;

    public PermissionResult(boolean granted, boolean rationaleShown)
    {
        this.granted = granted;
        this.rationaleShown = rationaleShown;
    }

    public boolean isGranted()
    {
        return granted;
    }

    public boolean isRationaleShown()
    {
        return rationaleShown;
    }
}
