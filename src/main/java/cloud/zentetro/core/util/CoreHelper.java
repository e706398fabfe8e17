package cloud.zentetro.core.util;

import android.app.Activity;
import android.content.Intent;

import co.belvodex.core.CoreService;
import co.belvodex.core.launcher.ReportLauncher;

/**
 * Connects and disconnects through the core service. The service asks for the VPN permission
 * itself (VPNEnsureActivity) when it is not held yet.
 */
public class CoreHelper {

    public static void connect(Activity activity) {
        ReportLauncher.launch(activity);
    }

    public static void disconnect(Activity activity) {
        Intent intent = new Intent(activity, CoreService.class);
        intent.putExtra(CoreService.EXTRA_KEY_METHOD, CoreService.EXTRA_VALUE_METHOD_STOP);
        activity.startService(intent);
    }
}
