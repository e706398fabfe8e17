package cloud.zentetro.core.util;

import android.content.Context;

import cloud.zentetro.core.constants.CoreStateConstants;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

/**
 * Texts of the home screen for a core service state.
 */
public class CommonUtils {

    /**
     * The status line for a state. level is the error code, or the try count while connecting;
     * the line depends on the state alone.
     */
    public static String getStringByState(int state, int level, Context context) {
        int res;
        if (CoreStateConstants.isTesting(state)) {
            res = R.string.core_service_state_testing;
        } else if (CoreStateConstants.isConnecting(state)) {
            res = R.string.core_service_state_connecting;
        } else if (CoreStateConstants.isConnected(state)) {
            res = R.string.core_service_state_connected;
        } else if (CoreStateConstants.isStopping(state)) {
            res = R.string.core_service_state_disconnecting;
        } else if (CoreStateConstants.isDisconnected(state)) {
            res = R.string.core_service_state_disconnected;
        } else {
            res = R.string.core_service_state_idle;
        }
        return context.getString(res);
    }

    /**
     * The connect button's label for a state.
     */
    public static String toReadable(int state, Context context) {
        int res;
        if (CoreStateConstants.isConnecting(state)) {
            res = R.string.core_service_state_tips_connecting;
        } else if (CoreStateConstants.isConnected(state)) {
            res = R.string.core_service_state_tips_connected;
        } else if (CoreStateConstants.isStopping(state)) {
            res = R.string.core_service_state_tips_disconnecting;
        } else {
            res = R.string.core_service_state_tips_disconnected;
        }
        return context.getString(res);
    }
}
