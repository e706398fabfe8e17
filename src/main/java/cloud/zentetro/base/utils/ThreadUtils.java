/*
 * Posts runnables to the main thread's queue, to run later even when called from it.
 */
package cloud.zentetro.base.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
