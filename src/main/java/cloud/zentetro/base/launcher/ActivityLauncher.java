package cloud.zentetro.base.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity from any context.
 */
public class ActivityLauncher {

    /**
     * A context that is not an activity has no task to start into, so the intent gets a new task.
     */
    public static void launch(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
