package cloud.zentetro.common.widget;

import android.app.Activity;
import android.app.AlertDialog;

import cloud.zentetro.common.keys.PreferenceKeys;
import cloud.zentetro.common.storage.SharedPrefUtils;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

/**
 * The notice on how the app handles the user's traffic. Once shown, CheckNoticeUseCase no longer
 * reports it as due.
 */
public class NoticeDialog {

    private final AlertDialog dialog;

    public NoticeDialog(Activity activity, boolean cancelable) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.notice_title)
                .setMessage(R.string.notice_message)
                .setPositiveButton(R.string.notice_ok, null)
                .setCancelable(cancelable)
                .create();
    }

    public void show() {
        dialog.show();
        SharedPrefUtils.putBoolean(PreferenceKeys.vpnGdprHasRequest, true);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
