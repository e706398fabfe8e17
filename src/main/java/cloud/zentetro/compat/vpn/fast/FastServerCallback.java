package cloud.zentetro.compat.vpn.fast;

/**
 * The app's part in unlocking the faster servers with a reward ad.
 */
public interface FastServerCallback {

    /**
     * The user asked to unlock the faster servers.
     */
    void onUnlockRequested();

    /**
     * Whether a reward ad can be shown now.
     */
    boolean isRewardAdReady();
}
