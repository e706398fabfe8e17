package standin.engine;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the engine stand-ins share: their command line, and ending with the app. Android ends an
 * app's child processes with the app; here each stand-in ends when the process that started it
 * ends.
 */
class Engine {

    /**
     * Options with a value, by name; the named flags take none.
     */
    static Map<String, String> options(String[] args, String... flags) {
        List<String> flagList = Arrays.asList(flags);
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i < args.length; i++) {
            if (flagList.contains(args[i])) {
                options.put(args[i], "");
            } else if (i + 1 < args.length) {
                options.put(args[i], args[++i]);
            }
        }
        return options;
    }

    static void exitWithParent() {
        final ProcessHandle parent = ProcessHandle.current().parent().orElse(null);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (parent != null && parent.isAlive()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                System.exit(0);
            }
        }, "parent-watch");
        thread.setDaemon(true);
        thread.start();
    }
}
