// Stand-in for the missing com.nornera SDK part PermissionCallback (also named PermissionRequestListener): receives a request's answers.
package com.nornera.android.core.permissions;

import java.util.HashMap;

public interface PermissionCallback
{
    void onPermissionRequestCompleted(HashMap<String, PermissionResult> results);
}
