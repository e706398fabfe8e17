package com.nornera.android.core.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.SdkCore;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.storage.preferences.PreferencesManager;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ThreadPool;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class responsible for delegating permission requests to {@link PermissionsFragment} and
 * processing the result. Any permission request will be queued in order to avoid multiple
 * simultaneous requests.
 */
public final class PermissionsManager
{

    private final String TAG = LogTags.getTag(PermissionsManager.class);

    private static PermissionsManager instance;

    /*** Stores pending permission requests */
    private ArrayDeque<PendingRequest> pendingRequests;

    /** Flag to show that there is a request running */
    private boolean isRequesting;

    /***
     * Singleton
     */
    private PermissionsManager()
    {
        pendingRequests = new ArrayDeque<>();
        isRequesting = false;
    }

    /***
     * Singleton
     *
     * @return The instance of this class
     */
    public static synchronized PermissionsManager getInstance()
    {
        // Synchronized so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new PermissionsManager();
        }

        return instance;
    }

    /***
     * Queues a permission request and, if needed, opens {@link PermissionsFragment} to ask the user
     * for the permissions. The requests are queued and delivered in the same order.
     * If no permission has to be asked, the callback is invoked with no prompt being shown to the user.
     * The context is used to initialize the SDK.
     *
     * @param context           Context used for the SDK initialization.
     * @param permissions       Array of permissions to be requested.
     * @param showRationale     Defines if permissions not yet granted may be requested from the user.
     * @param permissionCallback Callback to be invoked with the result.
     */
    public void requestPermissions(final Context context, final String[] permissions,
            final boolean showRationale, final PermissionCallback permissionCallback)
    {
        // The queue and isRequesting are not synchronized. They stay consistent only because all
        // access happens on the main thread: this runnable, and the fragment's result callback
        // that reaches onPermissionResult.
        ThreadPool.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Unless this check passes, the request is dropped and its callback is never
                    // invoked. processNextRequest repeats the same check.
                    if (!(Preconditions.isReady() || DebugConfig.Level.ERROR.isValid()))
                    {
                        return;
                    }

                    SdkCore.initialize(context);

                    PendingRequest pendingRequest = new PendingRequest(permissions, permissionCallback, showRationale);

                    pendingRequests.add(pendingRequest);

                    // Only one request is processed at a time. A request added during another
                    // waits until completeCurrentRequest calls processNextRequest.
                    if (!isRequesting)
                    {
                        processNextRequest();
                    }
                }
                catch (Throwable error)
                {
                    CriticalErrorManager.notifyError(TAG, error, DebugConfig.Level.ERROR);
                }

            }
        });
    }

    /**
     * Check whether the permission has been denied forever or not, based on the stored value.
     *
     * @param context    the current context.
     * @param permission the permission to check.
     *
     * @return true if the permission has been denied forever, false otherwise.
     */
    public static boolean isPermissionDeniedForever(Context context, String permission)
    {
        // Reads only the stored state, not the live permission. It is true only after a denial
        // without a rationale has been recorded.
        return getStoredState(context, permission) == PermissionState.DENIED_FOREVER.getValue();
    }

    /**
     * Will verify the permissions for the next pending request and launch a request if
     * necessary.
     */
    private void processNextRequest()
    {
        if (!(Preconditions.isReady() || DebugConfig.Level.ERROR.isValid()))
        {
            return;
        }

        PendingRequest request;
        // get the current request, if any
        if (pendingRequests.isEmpty())
        {
            return;
        }
        else
        {
            // The head stays in the queue until completeCurrentRequest polls it, so
            // onPermissionResult can find it with peek.
            request = pendingRequests.peek();
        }

        // Set before any launch so requests that arrive while the dialog is open are queued rather
        // than started.
        isRequesting = true;

        ArrayList<String> toRequest = new ArrayList<>(request.permissions.length);

        Context ctx = SdkCore.getContext();

        for (String permission : request.permissions)
        {
            // getStoredState returns int and getValue returns Integer, so the comparisons below
            // unbox and compare numbers, not references.
            int currentState = getStoredState(ctx, permission);

            //check if the permission has already been granted
            if (isPermissionGranted(ctx, permission))
            {
                // Brings the stored state in line with a live grant, for example one made in
                // system settings.
                if (currentState != PermissionState.GRANTED.getValue())
                {
                    storeState(ctx, permission, PermissionState.GRANTED);
                }

                // Already granted permissions are answered without a prompt.
                request.results.put(permission, new PermissionResult(true, false));

                continue;
            }

            //if the permission has not been denied forever and the request allows asking, add it to the requests list
            if (isMarshmallowOrLater() && currentState != PermissionState.DENIED_FOREVER.getValue() && request.showRationale)
            {
                // Before API 23, when showRationale is false, or after a permanent denial, the
                // permission is reported as not granted and never prompted.
                toRequest.add(permission);
            }

            // Every permission receives a seeded result before any prompt. onPermissionResult
            // reads the seeded entry for each prompted permission and would fail without it.
            request.results.put(permission, new PermissionResult(false, false));
        }

        //if there is no permission to be requested move to the next one. This can happen if the permissions were already granted or denied
        if (toRequest.isEmpty())
        {
            // With nothing to show, the callback is posted and the next request starts. This
            // recursion through completeCurrentRequest drains consecutive requests that need no
            // prompt.
            completeCurrentRequest();
        }
        else
        {
            // Only the undecided subset is prompted; granted permissions already hold their
            // result.
            PermissionsFragment.launch(ctx, toRequest.toArray(new
                    String[toRequest.size()]));
        }


    }

    /**
     * Check whether the permission is granted in the device.
     *
     * @param context    the current context.
     * @param permission the permission to check.
     *
     * @return true if the permission is granted, false otherwise.
     */
    public boolean isPermissionGranted(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Process permission result and notify the responsible process
     *
     * @param permissions   the permissions that have been requested.
     * @param results       the result of the requested permissions.
     * @param rationalShown the rationals for each permission.
     */
    /* package */ void onPermissionResult(String[] permissions, boolean[] results, boolean[] rationalShown)
    {
        try
        {
            // Uses peek, not poll; the request is removed only in completeCurrentRequest below.
            PendingRequest request = pendingRequests.peek();
            Context ctx = SdkCore.getContext();

            if (request != null)
            {
                for (int i = 0; i < permissions.length; i++)
                {
                    //get previous rational status
                    boolean showRationaleBefore = request.results.get(permissions[i]).isRationaleShown();

                    if (results[i])
                    {
                        storeState(ctx, permissions[i], PermissionState.GRANTED);

                        PermissionResult callbackResult = new PermissionResult(true, !showRationaleBefore);

                        request.results.put(permissions[i], callbackResult);
                    }
                    else
                    {
                        // A denial while a rationale would still be shown is stored as DENIED and
                        // may be asked again. Otherwise it is stored as DENIED_FOREVER, and
                        // processNextRequest will never prompt that permission again.
                        if (rationalShown[i])
                        {
                            storeState(ctx, permissions[i], PermissionState.DENIED);

                            PermissionResult callbackResult = new PermissionResult(false, showRationaleBefore);

                            request.results.put(permissions[i], callbackResult);
                        }
                        else
                        {
                            storeState(ctx, permissions[i], PermissionState.DENIED_FOREVER);

                            PermissionResult callbackResult = new PermissionResult(false, showRationaleBefore);

                            request.results.put(permissions[i], callbackResult);
                        }
                    }
                }
            }

            // Runs even when no request is found, which also clears isRequesting.
            completeCurrentRequest();
        }
        catch (Throwable error)
        {
            CriticalErrorManager.notifyError(TAG, error, DebugConfig.Level.ERROR);
        }
    }

    /**
     * Check if the current API version is marshmallow or later.
     *
     * @return true if it is marshmallow or higher, false otherwise.
     */
    private static boolean isMarshmallowOrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Removes the pending request from the queue and return the result to the permission
     * callback.
     */
    private void completeCurrentRequest()
    {
        // Removes the finished head. The posted callback receives that request's results map,
        // including entries for permissions that were never prompted.
        final PendingRequest request = pendingRequests.poll();

        if (request != null)
        {
            // deliver the result to the callback parameter in the request
            ThreadPool.post(new Runnable()
            {
                @Override
                public void run()
                {
                    request.callback.onPermissionRequestCompleted(request.results);
                }
            });
        }

        // Cleared before processNextRequest so the next request can set it again. With an empty
        // queue it stays false, and the next requestPermissions call starts processing.
        isRequesting = false;

        processNextRequest();
    }

    /**
     * Returns the {@link PreferencesManager.Preferences} used by this class.
     */
    private static PreferencesManager.Preferences getStorage(Context context)
    {
        // All permission states share this one storage, keyed by permission name.
        return PreferencesManager.with(context)
                .open("com.nornera.android.core.permissions.PermissionsManager");
    }

    /**
     * Stores current state of a permission
     *
     * @param context    The current context
     * @param permission Permission for the specified state
     * @param state      State to be stored
     */
    private static void storeState(Context context, String permission, PermissionState state)
    {
        getStorage(context).putInt(permission, state.getValue()).commit();
    }

    /**
     * Get the stored state of a permission
     *
     * @param context    The current context
     * @param permission permission to retrieve the stored status
     *
     * @return the state, formatted as integer, or {@link PermissionState#NOT_ASKED} if there is no
     * value stored.
     */
    private static int getStoredState(Context context, String permission)
    {
        return getStorage(context).getInt(permission, PermissionState.NOT_ASKED.getValue());
    }

    /**
     * Helper class used to store a request and its result.
     */
    private class PendingRequest
    {
        private String[] permissions;

        private PermissionCallback callback;

        private HashMap<String, PermissionResult> results;

        private boolean showRationale;

        /**
         * Instantiate a new pending request
         *
         * @param permissions the permissions that will be requested.
         * @param callback the callback to be invoked after the result of the permissions are
         *                 retrieved.
         */
        /* package */ PendingRequest(String[] permissions, PermissionCallback callback, boolean showRationale)
        {
            this.permissions = permissions;

            this.callback = callback;

            this.results = new HashMap<>();
    
            this.showRationale = showRationale;
        }
    }

    /**
     * Enum used to store and retrieve the permission state
     */
    private enum PermissionState
    {
        /**
         * These integers are persisted, so changing them would misread states already stored.
         * NOT_ASKED serves only as the default for a missing key and is never stored.
         */
        NOT_ASKED(-2), DENIED_FOREVER(-1), DENIED(0), GRANTED(1);

        private final Integer value;

        private PermissionState(int value)
        {
            this.value = value;
        }

        public Integer getValue()
        {
            return value;
        }

        @Override
        public String toString()
        {
            return value.toString();
        }
    }
    
}
