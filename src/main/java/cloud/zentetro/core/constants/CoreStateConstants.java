package cloud.zentetro.core.constants;

import android.app.Activity;

import cloud.zentetro.core.util.CoreHelper;

/**
 * The core service states as the screens see them: 1 idle (nothing done yet), 2 testing the
 * servers, 3 connecting, 4 connected, 5 disconnecting, 6 disconnected. Testing counts as
 * connecting.
 */
public class CoreStateConstants {

    public static boolean isIdle(int state) {
        return state == 1;
    }

    public static boolean isTesting(int state) {
        return state == 2;
    }

    public static boolean isConnecting(int state) {
        return state == 2 || state == 3;
    }

    public static boolean isConnected(int state) {
        return state == 4;
    }

    public static boolean isStopping(int state) {
        return state == 5;
    }

    public static boolean isDisconnected(int state) {
        return state == 6;
    }

    /**
     * Handles the connect button in the states the caller does not: idle, when nothing has been
     * connected yet, connects when connectFromIdle is set.
     *
     * @return true when the click was handled here
     */
    public static boolean interceptClick(Activity activity, int state, boolean connectFromIdle) {
        if (isIdle(state) && connectFromIdle) {
            CoreHelper.connect(activity);
            return true;
        }
        return false;
    }
}
