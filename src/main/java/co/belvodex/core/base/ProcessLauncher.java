package co.belvodex.core.base;

import android.content.Context;

import co.belvodex.core.CoreStateListener;
import co.belvodex.core.constants.CoreStates;

import com.ccdmobile.ccdbase.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Runs one native process of the core in the app's files dir, where the engine keeps its sockets
 * and config. Its output goes to the log. If it ends before stop is called, the listener gets
 * ERROR_PROCESS_EXIT.
 */
public class ProcessLauncher {

    private static final String TAG = "ProcessLauncher";

    private final Context context;
    private final String[] cmd;

    private volatile Process process = null;
    private volatile boolean stopped = false;

    public ProcessLauncher(Context context, String[] cmd) {
        this.context = context;
        this.cmd = cmd;
    }

    public ProcessLauncher start(final CoreStateListener listener) throws IOException {
        Logger.info(TAG, "start " + Arrays.toString(cmd));
        final String name = new File(cmd[0]).getName();
        process = new ProcessBuilder(cmd)
                .directory(context.getFilesDir())
                .redirectErrorStream(true)
                .start();

        final Process running = process;
        Thread watcher = new Thread(new Runnable() {
            @Override
            public void run() {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(running.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        Logger.info(name, line);
                    }
                } catch (IOException e) {
                    // The stream closes when the process is destroyed.
                }
                try {
                    int code = running.waitFor();
                    if (!stopped && listener != null) {
                        listener.onError(CoreStates.ERROR_PROCESS_EXIT, name + " exited with " + code);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }, TAG + "-" + name);
        watcher.start();
        return this;
    }

    /**
     * Ends the process and waits up to a second for it to go, then kills it.
     */
    public void stop() {
        stopped = true;
        Process running = process;
        if (running == null) {
            return;
        }
        running.destroy();
        try {
            if (!running.waitFor(1, TimeUnit.SECONDS)) {
                running.destroyForcibly();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        process = null;
    }
}
