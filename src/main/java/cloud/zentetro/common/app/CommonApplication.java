package cloud.zentetro.common.app;

import android.app.Application;

/**
 * The Application base of the apps built on the shared modules: it keeps the process's
 * application for code that has no context at hand.
 */
public class CommonApplication extends Application {

    private static CommonApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Returns null before the application's onCreate.
     */
    public static CommonApplication getInstance() {
        return instance;
    }
}
