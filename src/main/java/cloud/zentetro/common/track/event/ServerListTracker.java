package cloud.zentetro.common.track.event;

import android.util.Log;

/**
 * Tracks the server list. The analytics service is not part of the app, so each event is written
 * to the app's log.
 */
public class ServerListTracker {

    private static final String TAG = "ServerListTracker";

    public static void trackOpen() {
        Log.i(TAG, "server_list_open");
    }
}
