package cloud.zentetro.common.widget;

import android.app.Activity;
import android.app.AlertDialog;

import cloud.zentetro.common.usecase.CheckNoticeUseCase;
import cloud.zentetro.common.usecase.NoticeResponse;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

/**
 * Shows the notice that CheckNoticeUseCase last reported as new. Once shown, the notice is not
 * reported again.
 */
public class NoticeDialog {

    private final Activity activity;
    private final NoticeResponse.Notice notice;
    private final AlertDialog dialog;

    public NoticeDialog(Activity activity, boolean cancelable) {
        this.activity = activity;
        notice = CheckNoticeUseCase.getNewNotice();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(notice.getTitle())
                .setMessage(notice.getContent())
                .setPositiveButton(R.string.notice_ok, null)
                .setCancelable(cancelable)
                .create();
    }

    /**
     * An activity that is finishing, as when the answer came late, shows nothing and the notice
     * stays new.
     */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        dialog.show();
        CheckNoticeUseCase.setShown(notice);
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
