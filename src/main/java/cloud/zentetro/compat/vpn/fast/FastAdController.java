package cloud.zentetro.compat.vpn.fast;

/**
 * Runs the fast server button's action: asks the app to unlock the faster servers with a reward
 * ad.
 */
public class FastAdController {

    private final FastServerCallback callback;

    public FastAdController(FastServerCallback callback) {
        this.callback = callback;
    }

    public void start() {
        callback.onUnlockRequested();
    }
}
