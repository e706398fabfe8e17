package cloud.zentetro.compat.action;

import android.content.Context;
import android.content.Intent;

import cloud.zentetro.base.launcher.ActivityLauncher;

/**
 * Opens the app's screens for the shared modules.
 */
public class ActionNavigator {

    /**
     * Opens the server list (co.belvodex.vpn.VPNServerSelectorActivity).
     */
    public static void openServerList(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "co.belvodex.vpn.VPNServerSelectorActivity");
        ActivityLauncher.launch(context, intent);
    }
}
