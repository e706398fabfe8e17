package cloud.zentetro.common.track.event;

import android.util.Log;

/**
 * Tracks the fast server button. The analytics service is not part of the app, so each event is
 * written to the app's log.
 */
public class FastServerTracker {

    private static final String TAG = "FastServerTracker";

    public static void trackButtonShown() {
        Log.i(TAG, "fast_server_button_shown");
    }
}
