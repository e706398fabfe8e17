package cloud.zentetro.compat.vpn.fast;

import android.app.Activity;

/**
 * The faster servers: whether the user has asked to unlock them, whether this is the paid
 * version, and the card that offers them.
 */
public class FastServerManager {

    private static final FastServerManager instance = new FastServerManager();

    private volatile boolean unlockRequested = false;

    public static FastServerManager getInstance() {
        return instance;
    }

    public void setUnlockRequested(boolean unlockRequested) {
        this.unlockRequested = unlockRequested;
    }

    /**
     * Whether the user has asked to unlock the faster servers and has had no reward ad for it yet.
     */
    public boolean isUnlockRequested() {
        return unlockRequested;
    }

    /**
     * This build has no purchase, so it is the free version.
     */
    public static boolean isPaidVersion() {
        return false;
    }

    /**
     * Shows the card that offers the faster servers.
     */
    public static void openFastServer(Activity activity) {
        new FastServerPopup(activity).show();
    }
}
