package cloud.zentetro.compat.vpn.fast;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.zentetro.common.event.model.AppEvents;
import cloud.zentetro.compat.theme.FastServerTheme;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The card that offers the faster servers, in FastServerTheme's look. Its button asks the app to
 * unlock them; the button looks enabled while a reward ad is ready. While they are unlocked there
 * is nothing to offer, so an open card closes once they are. An activity shows one card at a time.
 */
public class FastServerPopup {

    /**
     * The card last shown, while it is on screen; null otherwise.
     */
    private static FastServerPopup shown;

    private final Activity activity;

    private final Dialog dialog;

    public FastServerPopup(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fast_server_popup);
        dialog.findViewById(R.id.fast_server_card).setBackgroundResource(FastServerTheme.getDialogBackground());
        ImageView icon = dialog.findViewById(R.id.fast_server_icon);
        icon.setImageResource(FastServerTheme.getIcon());
        icon.setColorFilter(activity.getResources().getColor(FastServerTheme.getIconColor()));
        ((TextView) dialog.findViewById(R.id.fast_server_title))
                .setTextColor(activity.getResources().getColor(FastServerTheme.getTitleColor()));
        TextView message = dialog.findViewById(R.id.fast_server_message);
        message.setTextColor(activity.getResources().getColor(FastServerTheme.getTextColor()));
        message.setText(activity.getString(R.string.fast_server_message,
                FastServerUnlock.getRewardDuration() / 60000));
        dialog.findViewById(R.id.fast_server_unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                FastServerTheme.getCallback().onUnlockRequested();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (shown == FastServerPopup.this) {
                    shown = null;
                }
                EventBus.getDefault().unregister(FastServerPopup.this);
            }
        });
    }

    /**
     * A finishing or destroyed activity can no longer host the card, so nothing is shown then, nor
     * while the activity shows a card already. When the user has asked to unlock and a reward ad is
     * ready now, the request is served instead.
     */
    public void show() {
        if (activity.isFinishing() || activity.isDestroyed() || FastServerUnlock.isUnlocked(activity)) {
            return;
        }
        boolean ready = FastServerTheme.getCallback().isRewardAdReady();
        if (ready && FastServerManager.getInstance().isUnlockRequested()) {
            FastServerTheme.getCallback().onUnlockRequested();
            return;
        }
        if (shown != null && shown.activity == activity && shown.dialog.isShowing()) {
            return;
        }
        dialog.findViewById(R.id.fast_server_unlock).setBackgroundResource(ready
                ? FastServerTheme.getEnabledButtonBackground() : FastServerTheme.getDisabledButtonBackground());
        dialog.show();
        shown = this;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastServerUnlocked(AppEvents.FastServerUnlockedEvent event) {
        dismiss();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
