/*
 * Asks the system for a set of permissions from inside a host activity and reports the answers to
 * the PermissionsManager singleton. launch opens NorneRaActivity with the permission array in its
 * extras, together with a FragmentBuilder that creates this fragment. The fragment's calls run in
 * a fixed order: onCreate reads the array from its arguments, onActivityCreated shows the system
 * prompt, and onRequestPermissionsResult turns the grant codes into boolean arrays for the
 * manager. Any throwable is sent to uncaughtException, which reports it and closes the activity.
 */
package com.nornera.android.core.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.NorneRaActivity;
import com.nornera.android.core.NorneRaFragment;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.FragmentBuilder;

/**
 * Shows the system permission dialog inside NorneRaActivity and hands the outcome to
 * PermissionsManager. Every exit path, including errors, calls finishActivity so the prompt
 * activity does not stay open.
 */
public class PermissionsFragment extends NorneRaFragment implements Thread.UncaughtExceptionHandler
{

    private static final String TAG = LogTags.getTag(PermissionsFragment.class);

    /**
     * Only results carrying this code are reported to the manager; any other code goes to the base
     * class.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * launch stores the permission array under this key and onCreate reads it back, so both sides
     * must use the same key.
     */
    public static final String PERMISSIONS_KEY = "DSAHJKFGSLIKJFGKUJ";

    /**
     * Stays null when the arguments lack the array, and then onActivityCreated asks for nothing.
     */
    private String[] permissions;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if (args != null)
        {
            permissions = args.getStringArray(PERMISSIONS_KEY);
        }
        else
        {
            // With no arguments there is nothing to ask, so the host activity is closed straight
            // away.
            finishActivity();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // requestPermissions needs API 23, hence the TargetApi annotation; PermissionsManager only
        // calls launch when isMarshmallowOrLater is true.
        if (permissions != null)
        {
            try
            {
                requestPermissions(permissions, REQUEST_CODE);
            }
            catch (Throwable e)
            {
                // A failure here goes through the same handler, which logs it and closes the
                // activity.
                uncaughtException(Thread.currentThread(), e);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        try
        {
            if (requestCode == REQUEST_CODE)
            {
                // Both arrays run parallel to permissions, so index i in each one refers to
                // permissions[i].
                boolean[] results = new boolean[permissions.length];
                boolean[] rationalsShown = new boolean[permissions.length];

                PermissionsManager manager = PermissionsManager.getInstance();

                for (int i = 0; i < permissions.length; i++)
                {
                    // A grant code that is neither GRANTED nor DENIED leaves both entries at their
                    // default of false.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    {
                        results[i] = true;
                        // The manager never reads the rationale flag for a granted permission, so
                        // true here has no effect on what it stores.
                        rationalsShown[i] = true;
                    }
                    else if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    {
                        results[i] = false;

                        // For a denied permission the manager stores false as DENIED_FOREVER and
                        // true as DENIED.
                        rationalsShown[i] = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i]);
                    }
                }

                // The manager records the answers, completes its head request and starts the next
                // queued one.
                manager.onPermissionResult(permissions, results, rationalsShown);
            }
            else
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

            // Runs after either branch, so the host activity closes whichever request code
            // arrived.
            finishActivity();
        }
        catch (Throwable e)
        {
            uncaughtException(Thread.currentThread(), e);
        }
    }

    static void launch(Context context, String[] permissions)
    {
        Intent intent = new Intent(context, NorneRaActivity.class);

        // A context that is not an activity cannot start an activity unless FLAG_ACTIVITY_NEW_TASK
        // is set.
        if (!(context instanceof Activity))
        {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        Bundle args = new Bundle();

        args.putStringArray(PERMISSIONS_KEY, permissions);

        intent.putExtras(args);

        // buildFragment creates a PermissionsFragment and gives it the bundle it receives as its
        // arguments, which is where onCreate looks for PERMISSIONS_KEY.
        intent.putExtra("Y2Y500DEYHIFAYWWFDWC", new FragmentBuilder()
        {
            @Override
            public NorneRaFragment buildFragment(Activity activity, Bundle args)
            {
                PermissionsFragment fragment = new PermissionsFragment();
                fragment.setArguments(args);
                return fragment;
            }
        });

        context.startActivity(intent);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {
        CriticalErrorManager.notifyError(TAG, throwable, DebugConfig.Level.ERROR);
        finishActivity();
    }

    @Override
    public void notifyCriticalError(String tag, Throwable throwable)
    {
        // Reports under this class's TAG with an extra true flag, then closes the activity in the
        // same way as uncaughtException.
        CriticalErrorManager.notifyError(TAG, throwable, DebugConfig.Level.ERROR, true);
        finishActivity();
    }
}
