/*
 * Keeps a single notification, with id 1001, in step with the VPN core. The constructor prepares
 * the channel, the builder and the tap intent, then subscribes to the view model's state and
 * traffic streams. A state change either cancels the notification on disconnect or rewrites its
 * text beside the launcher icon. Traffic buffers become per-second upload and download rates,
 * limited to about one update per second, and are shown with the selected server's flag only while
 * connected. Every update changes the same shared builder, so each notify call shows the latest
 * text, icon and time.
 */
package cloud.zentetro.core.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import cloud.zentetro.base.info.AppBuildInfo;
import cloud.zentetro.common.init.AppInfoConfig;
import cloud.zentetro.common.util.LogUtils;
import co.belvodex.common.country.CountryProvider;
import co.belvodex.core.CoreService;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import co.belvodex.core.bean.CoreServiceState;
import cloud.zentetro.core.constants.CoreStateConstants;
import co.belvodex.core.mvvm.viewmodel.CoreServiceViewModel;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;

/**
 * VPN 连接状态和实时流量的前台通知
 */
public class NotificationController {
    /**
     * The owning service supplies resources, the lifecycle owner for the observers, the current
     * state, the selected server and the traffic callback.
     */
    private CoreService service;
    private CoreServiceViewModel coreManager;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * These hold the latest cumulative byte counts read from the traffic buffer. They are
     * overwritten on every buffer, including buffers the one-second throttle drops.
     */
    private volatile long totalDownload = 0L;
    private volatile long totalUpload = 0L;
    /**
     * These hold the totals and time of the last accepted sample, and rates are measured against
     * them. lastUpdateTime starts at 0, so the first sample divides by the whole epoch time in
     * milliseconds and gives a rate close to 0.
     */
    private volatile long lastTotalDownload = 0L;
    private volatile long lastTotalUpload = 0L;
    private volatile long lastUpdateTime = 0L;

    public NotificationController(CoreService service) {
        this.service = service;
        coreManager = service.getViewModel();
        notificationManager = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8 a notification shows only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("channel_info",
                    service.getResources().getString(AppInfoConfig.getAppName()), NotificationManager.IMPORTANCE_LOW));
        }

        // The builder is built once and reused by every update, and its channel id must match the
        // channel created above. It is ongoing and not auto-cancelled, so swiping or tapping does
        // not remove it.
        notificationBuilder = new NotificationCompat.Builder(this.service,
                "channel_info")
                .setSmallIcon(AppInfoConfig.getNotificationIcon())
                .setColor(service.getResources().getColor(AppInfoConfig.getNotificationColor()))
                .setOngoing(true)
                .setAutoCancel(false)
                .setContentTitle(service.getResources().getString(AppInfoConfig.getAppName()));

        // Without a launch intent the notification has no tap action. FLAG_CANCEL_CURRENT with
        // request code 1 replaces any earlier PendingIntent, so the extra is always current.
        // Android 12 and later require the PendingIntent to say whether it is mutable.
        Intent intent = this.service.getPackageManager().getLaunchIntentForPackage(AppBuildInfo.getInstance().getPackageName());
        if (null != intent) {
            intent.putExtra("key_extra_action", 1);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this.service, 1, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }

        // Subscribing comes last so that any callback finds the manager and the builder already
        // set.
        observeCoreState();
    }

    /**
     * 启动前台服务。
     */
    public void startForegroundNotification() {
        try {
            // The id 1001 is shared with the notify and cancel calls below, so later updates
            // replace this notification instead of adding a second one. A failure is only logged.
            service.startForeground(1001, notificationBuilder.build());
        } catch (Exception e) {
            LogUtils.printError("error", e);
        }
    }

    /**
     * 停止前台服务。
     */
    public void stopForegroundNotification() {
        try {
            // Passing true also removes the notification. Errors are logged and not rethrown.
            service.stopForeground(true);
        } catch (Exception e) {
            LogUtils.printError("error", e);
        }
    }

    // 监听下核心的状态。
    private void observeCoreState() {
        // Both observers are registered with the service as their lifecycle owner.
        coreManager.getState().observe(service, (coreServiceState) -> onStateChanged(coreServiceState));
        coreManager.getBuffer().observe(service, (byteBuffer) -> onTrafficUpdate(byteBuffer));
    }

    /**
     * 连接状态发生了变化，需要做下处理
     */
    private void onStateChanged(CoreServiceState state) {
        if (null == state) {
            return;
        }
        // A disconnected state removes the notification entirely instead of showing a disconnected
        // text.
        if (CoreStateConstants.isDisconnected(state.getState())) {
            cancelNotification();
            return;
        }
        updateStateNotification(state.getState(), state.getProgress());
    }

    private void onTrafficUpdate(ByteBuffer buffer) {
        if (null == buffer) {
            updateTrafficNotification(0, 0);
            return;
        }

        // Absolute reads, so the buffer position is never moved: the upload total is at byte 0
        // and the download total at byte 8, as CoreStateTracker posts them. A buffer shorter than
        // 16 bytes throws IndexOutOfBoundsException.
        totalUpload = buffer.getLong(0);
        totalDownload = buffer.getLong(8);

        long nowTime = System.currentTimeMillis();
        long timeSpan = nowTime - lastUpdateTime;
        // A sample within 1000 ms of the last accepted one only refreshes the totals above. Rates
        // are bytes per second over the change since that sample. For example, an upload going
        // from 10000 to 13000 over 1500 ms gives 3000*1000/1500 = 2000.
        if (timeSpan <= 1000) {
            return;
        }

        long tmpTotalUpload = totalUpload;
        long uploadRate = (tmpTotalUpload - lastTotalUpload) * 1000 / timeSpan;
        long tmpTotalDownload = totalDownload;
        long downloadRate = (tmpTotalDownload - lastTotalDownload) * 1000 / timeSpan;
        // A negative rate, from totals lower than the last sample, is ignored by
        // updateTrafficNotification. The baseline below still moves to the new totals, so the next
        // interval is measured from them.
        updateTrafficNotification(uploadRate, downloadRate);
        lastTotalDownload = tmpTotalDownload;
        lastTotalUpload = tmpTotalUpload;
        lastUpdateTime = nowTime;

        //通知在界面的回调
        if (null != service.getTrafficCallback()) {
            try {
                service.getTrafficCallback().onTrafficChanged(tmpTotalUpload, tmpTotalDownload);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新状态（已断开/正在连接）的通知
     */
    private void updateStateNotification(int coreState, int percent) {
        // The launcher icon marks states other than connected, while traffic updates use the
        // server flag instead.
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setLargeIcon(getNotificationIcon());
        if (CoreStateConstants.isDisconnected(coreState)) {
            notificationBuilder.setContentText(service.getString(R.string.core_service_state_disconnected));
        } else if (CoreStateConstants.isTesting(coreState)) {
            // Testing shows progress: a percent of 40 appends " 40%". A state that matches none of
            // these checks keeps the previous text but still gets a new time and icon.
            notificationBuilder.setContentText(service.getString(R.string.core_service_state_testing) + " " + percent + "%");
        } else if (CoreStateConstants.isConnecting(coreState)) {
            notificationBuilder.setContentText(service.getString(R.string.core_service_state_connecting));
        } else if (CoreStateConstants.isConnected(coreState)) {
            notificationBuilder.setContentText(service.getString(R.string.core_service_state_connected));
        } else if (CoreStateConstants.isStopping(coreState)) {
            notificationBuilder.setContentText(service.getString(R.string.core_service_state_disconnecting));
        }
        try {
            notificationManager.notify(1001, notificationBuilder.build());
        } catch (Exception e) {
            LogUtils.printError("error", e);
        }
    }

    /**
     * 更新流量信息(Kb/s)
     */
    private void updateTrafficNotification(long up, long down) {
        // This reads the service's current state, not data from the buffer, so traffic text never
        // overwrites a connecting or stopping message.
        int stateNow = service.getState().getState();
        if (!CoreStateConstants.isConnected(stateNow)) {
            return;
        }
        if (up < 0 || down < 0) {
            return;
        }
        notificationBuilder.setWhen(System.currentTimeMillis());
        // The flag is null when no server is selected, which leaves the notification without a
        // large icon.
        notificationBuilder.setLargeIcon(getServerFlag());

        // Bytes per second are divided by 1024 and rounded half-up to two places, so 2000 becomes
        // 1.95. doubleValue drops trailing zeros, so 1536 shows as 1.5.
        String upStr = String.valueOf(new BigDecimal(up).divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP).doubleValue());
        String downStr = String.valueOf(new BigDecimal(down).divide(new BigDecimal(1024), 2, RoundingMode.HALF_UP).doubleValue());

        notificationBuilder.setContentText(service.getResources()
                .getString(R.string.core_service_connection_info_notification_content, upStr, downStr));
        try {
            notificationManager.notify(1001, notificationBuilder.build());
        } catch (Exception e) {
            LogUtils.printError("error", e);
        }
    }

    /**
     * 关闭通知
     */
    private void cancelNotification() {
        // This uses the same id as the foreground notification, so it clears that notification.
        notificationManager.cancel(1001);
    }

    /**
     * 获取通知的Icon
     *
     * @return Icon的Bitmap
     */
    @Nullable
    private Bitmap getNotificationIcon() {
        // The launcher icon is decoded again on every call and scaled to 80x80 with filtering.
        return Bitmap.createScaledBitmap(
                BitmapFactory.decodeResource(service.getResources(), AppInfoConfig.getLauncherIcon()), 80, 80, true);
    }

    @Nullable
    private Bitmap getServerFlag() {
        if (null == service.getSelectedServer()) {
            return null;
        }
        // The flag is scaled to 80x56 before it is placed on a square.
        String countryCode = service.getSelectedServer().getRegionCode();
        // 调整下大小
        Bitmap bitmap = Bitmap.createScaledBitmap(
                CountryProvider.getInstance(service).getFlag(countryCode), 80, 56, true);

        return composeFlagBitmap(bitmap);
    }

    @Nullable
    private static Bitmap composeFlagBitmap(Bitmap bitmap) {
        // A missing or recycled bitmap returns null, because drawing a recycled bitmap would
        // throw.
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }

        // An 80x80 transparent square is used. The 80x56 flag is drawn from y 12 to 68, leaving
        // (80-56)/2 = 12 pixels above and below, so it sits centred in a square large icon.
        Bitmap background = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.parseColor("#00000000"));
        Bitmap output = background.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(output);

        Rect backgroundRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        Rect rect = new Rect(0, 12, bitmap.getWidth(), bitmap.getHeight() + 12);
        canvas.drawBitmap(background, null, backgroundRect, null);
        canvas.drawBitmap(bitmap, null, rect, null);

        return output;
    }
}
