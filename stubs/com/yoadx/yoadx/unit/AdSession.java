package com.yoadx.yoadx.unit;

import android.content.Context;

/**
 * Stand-in for the yoadx ad network's session (the network is not here): the session runs while
 * the app is in the foreground, and full-screen ads show only then.
 */
public class AdSession {

    private static volatile boolean active = false;

    public static void start(Context context) {
        active = true;
    }

    public static void stop() {
        active = false;
    }

    public static boolean isActive() {
        return active;
    }
}
