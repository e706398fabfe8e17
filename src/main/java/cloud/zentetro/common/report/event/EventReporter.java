package cloud.zentetro.common.report.event;

import android.util.Log;

/**
 * Reports user actions. The analytics service is not part of the app, so each report is written
 * to the app's log.
 */
public class EventReporter {

    private static final String TAG = "EventReporter";

    public static void reportFastServerClick() {
        Log.i(TAG, "fast_server_click");
    }
}
