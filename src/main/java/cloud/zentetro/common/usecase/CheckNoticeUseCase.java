package cloud.zentetro.common.usecase;

import cloud.zentetro.common.keys.PreferenceKeys;
import cloud.zentetro.common.storage.SharedPrefUtils;

/**
 * Checks whether the notice on how the app handles the user's traffic is still to be shown: it is
 * due until it has been shown once.
 */
public class CheckNoticeUseCase {

    public interface IOnNewNoticeCallback {

        void onNewNotice();
    }

    public static void check(IOnNewNoticeCallback callback) {
        if (!SharedPrefUtils.getBoolean(PreferenceKeys.vpnGdprHasRequest)) {
            callback.onNewNotice();
        }
    }
}
