package cloud.zentetro.common.init;

import cloud.zentetro.common.activity.BaseActivity;

/**
 * Holds the callback that BaseActivity tells when the app enters or leaves the foreground.
 */
public class BaseActivityInit {

    private static BaseActivity.LifecycleCallback callback;

    public static void setCallback(BaseActivity.LifecycleCallback callback) {
        BaseActivityInit.callback = callback;
    }

    public static BaseActivity.LifecycleCallback getCallback() {
        return callback;
    }
}
