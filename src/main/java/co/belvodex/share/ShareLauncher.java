package co.belvodex.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Sends a share to one app's share activity.
 */
public class ShareLauncher {

    public static void launch(Activity activity, Intent shareIntent, ComponentName component) {
        Intent intent = new Intent(shareIntent);
        intent.setComponent(component);
        activity.startActivity(intent);
    }
}
