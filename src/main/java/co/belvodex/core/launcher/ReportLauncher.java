package co.belvodex.core.launcher;

import android.app.Activity;
import android.content.Intent;

import co.belvodex.common.core.ServerStore;
import co.belvodex.core.CoreService;

/**
 * Starts a connection: sends START with the servers of the user's choice to the core service,
 * which probes them and connects to the fastest.
 */
public class ReportLauncher {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CoreService.class);
        intent.putExtra(CoreService.EXTRA_KEY_METHOD, CoreService.EXTRA_VALUE_METHOD_START);
        intent.putParcelableArrayListExtra(CoreService.EXTRA_KEY_VPN_SERVER_LIST, ServerStore.getSelectedServers(activity));
        activity.startService(intent);
    }
}
