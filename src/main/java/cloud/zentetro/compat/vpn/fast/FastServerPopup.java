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
 * is nothing to offer, so an open card closes once they are.
 */
public class FastServerPopup {

    private final Activity activity;

    private final Dialog dialog;

    public FastServerPopup(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fast_server_popup);
        dialog.findViewById(R.id.fast_server_card).setBackgroundResource(FastServerTheme.getDialogBackground());
        ImageView icon = (ImageView) dialog.findViewById(R.id.fast_server_icon);
        icon.setImageResource(FastServerTheme.getIcon());
        icon.setColorFilter(activity.getResources().getColor(FastServerTheme.getIconColor()));
        ((TextView) dialog.findViewById(R.id.fast_server_title))
                .setTextColor(activity.getResources().getColor(FastServerTheme.getTitleColor()));
        TextView message = (TextView) dialog.findViewById(R.id.fast_server_message);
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
                EventBus.getDefault().unregister(FastServerPopup.this);
            }
        });
    }

    /**
     * A finishing activity can no longer host the card, so nothing is shown then. When the user
     * has asked to unlock and a reward ad is ready now, the request is served instead.
     */
    public void show() {
        if (activity.isFinishing() || FastServerUnlock.isUnlocked(activity)) {
            return;
        }
        boolean ready = FastServerTheme.getCallback().isRewardAdReady();
        if (ready && FastServerManager.getInstance().isUnlockRequested()) {
            FastServerTheme.getCallback().onUnlockRequested();
            return;
        }
        dialog.findViewById(R.id.fast_server_unlock).setBackgroundResource(ready
                ? FastServerTheme.getEnabledButtonBackground() : FastServerTheme.getDisabledButtonBackground());
        dialog.show();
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
