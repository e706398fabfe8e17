package cloud.zentetro.compat.vpn.fast;

import android.content.Context;

import cloud.zentetro.common.keys.PreferenceKeys;

/**
 * Unlocks the faster servers for a while after a watched reward ad: until then a connect uses
 * them (ServerStore.getSelectedServers).
 */
public class FastServerUnlock {

    private static final String PREFERENCES = "fast_server";
    /**
     * Until when the server selector uses the faster ("vip") servers.
     */
    private static final String KEY_UNLOCKED_UNTIL = PreferenceKeys.serverSelectorVip;

    /**
     * How long one watched reward ad unlocks the faster servers, in milliseconds.
     */
    public static long getRewardDuration() {
        return 60 * 60 * 1000L;
    }

    /**
     * Keeps the time until which the faster servers are unlocked; the request is served.
     */
    public static void unlock(Context context, long durationMillis) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(KEY_UNLOCKED_UNTIL, System.currentTimeMillis() + durationMillis)
                .apply();
        FastServerManager.getInstance().setUnlockRequested(false);
    }

    /**
     * Whether the faster servers are unlocked now.
     */
    public static boolean isUnlocked(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getLong(KEY_UNLOCKED_UNTIL, 0) > System.currentTimeMillis();
    }

    /**
     * The reward ad is gone, rewarded or not, so the user's request has had its answer.
     */
    public static void onRewardAdClosed() {
        FastServerManager.getInstance().setUnlockRequested(false);
    }
}
