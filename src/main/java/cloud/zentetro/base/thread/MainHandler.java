package cloud.zentetro.base.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * One Handler of the main thread for the whole process.
 */
public class MainHandler {

    private static volatile Handler handler = null;

    public static Handler get() {
        if (handler == null) {
            synchronized (MainHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
