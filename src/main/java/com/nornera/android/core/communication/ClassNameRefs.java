/*
 * Holds fully qualified class names and one other string as constants in nested interfaces, whose
 * fields are implicitly public, static and final.
 */
package com.nornera.android.core.communication;

public interface ClassNameRefs
{
    interface JobSchedulerRef
    {
        String CLASS_NAME = "com.nornera.android.core.schedulers.job_scheduler.JobScheduler";
    }

    interface CyclicReloaderRef
    {
        String CLASS_NAME = "com.nornera.android.core.config.CyclicReloader";
    }

    interface EncodedRef
    {
        String VALUE = "7OLmdmz8vjKtQQKjEuy0";
    }

    interface PermissionsManagerRef
    {
        String CLASS_NAME = "com.nornera.android.core.permissions.PermissionsManager";
    }
}
