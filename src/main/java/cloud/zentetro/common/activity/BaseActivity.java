package cloud.zentetro.common.activity;

import cloud.zentetro.common.init.BaseActivityInit;

/**
 * The shared modules' activity base. It counts the started activities of the process and tells
 * the callback of BaseActivityInit when the app comes to the foreground (first activity started)
 * and when it goes to the background (last activity stopped).
 */
public class BaseActivity extends co.belvodex.activity.BaseActivity {

    /**
     * Told when the app as a whole enters or leaves the foreground.
     */
    public interface LifecycleCallback {

        void onForeground();

        void onBackground();
    }

    private static int startedActivities = 0;

    @Override
    protected void onStart() {
        super.onStart();
        startedActivities++;
        LifecycleCallback callback = BaseActivityInit.getCallback();
        if (startedActivities == 1 && callback != null) {
            callback.onForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedActivities--;
        LifecycleCallback callback = BaseActivityInit.getCallback();
        if (startedActivities == 0 && callback != null) {
            callback.onBackground();
        }
    }
}
