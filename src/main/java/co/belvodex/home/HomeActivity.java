/*
 * Home screen of a VPN client that turns core service state into rocket animation, button text,
 * toolbar flag icons, error dialogs and ad calls. onCreate finds the views, creates the view
 * models, subscribes to them and wires listeners, then routes the launch intent; onNewIntent
 * routes later intents through the same handleIntent. Connection state picks which flag source
 * feeds the toolbar image: the selected flag while disconnected, the connected server's flag while
 * connected. In free builds an ad impression opens a single fast-server popup, and the fast-server
 * view model shows or hides a fast button; paid builds hide all fast-server UI.
 */
package co.belvodex.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import cloud.zentetro.base.launcher.ActivityLauncher;
import cloud.zentetro.base.thread.MainHandler;
import cloud.zentetro.common.anim.util.ScaleAnimUtils;
import cloud.zentetro.common.app.CommonAppCompat;
import cloud.zentetro.common.flag.viewmodel.FlagViewModel;
import cloud.zentetro.common.image.ImageLoader;
import cloud.zentetro.common.more.rating.RateUsHelper;
import cloud.zentetro.common.storage.SharedPrefUtils;
import cloud.zentetro.common.track.event.FastServerTracker;
import cloud.zentetro.common.track.event.ServerListTracker;
import cloud.zentetro.common.usecase.CheckNoticeUseCase;
import cloud.zentetro.common.usecase.ViewEffectUseCase;
import cloud.zentetro.common.widget.NoticeDialog;
import cloud.zentetro.compat.action.ActionNavigator;
import cloud.zentetro.compat.action.DailyPingTask;
import cloud.zentetro.compat.config.CompatConfig;
import cloud.zentetro.compat.moremenu.SlideMenuBaseActivity;
import cloud.zentetro.compat.vpn.fast.FastAdController;
import cloud.zentetro.compat.vpn.fast.FastServerManager;
import cloud.zentetro.compat.vpn.fast.FastServerPopup;
import cloud.zentetro.compat.vpn.fast.model.FastAdStatus;
import cloud.zentetro.compat.vpn.fast.model.FastViewModel;
import cloud.zentetro.core.constants.CoreStateConstants;
import cloud.zentetro.core.constants.ErrorCodeConstants;
import cloud.zentetro.core.util.CommonUtils;
import cloud.zentetro.core.util.CoreHelper;

import co.belvodex.ad.AdShowHelper;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.CoreStates;
import co.belvodex.core.mvvm.viewmodel.ConnectedInfoViewModel;
import co.belvodex.core.mvvm.viewmodel.CoreServiceStateViewModel;
import co.belvodex.home.ui.RocketView;
import co.belvodex.launch.LaunchHelper;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import co.belvodex.vpn.VpnConnectionReportActivity;

import com.yoadx.yoadx.ad.manager.AdManager;
import com.yoadx.yoadx.ad.model.YoadxAd;
import com.yoadx.yoadx.listener.AdImpressionListener;

public class HomeActivity extends SlideMenuBaseActivity {

    /**
     * Preference key; once it reads true, showFastServerCard returns early and never opens the
     * fast-server card again.
     */
    public static String didShowFastServerNewCardKey = "key_for_did_show_fast_server_new_card";

    /**
     * Read from CompatConfig in the constructor and may be null, which is why onFastBtnClick
     * checks it before calling start.
     */
    private FastAdController fastAdController;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static HomeActivity instance;
    public static HomeActivity getInstance() {
        return instance;
    }

    private ImageView symbolImage = null;
    private RocketView rocketView = null;
    private View fastOperationBtn;

    /**
     * Non-null only while a popup opened by showFastServer is undismissed; showFastServer uses it
     * to refuse a second popup, and dismissFastServer resets it.
     */
    private FastServerPopup fastServerPopup;

    // 底层核心服务状态model
    private CoreServiceStateViewModel coreStateModel = null;

    // 用来显示当前选中的服务器国家图标
    private FlagViewModel flagModel = null;

    // 当前已连接的服务器
    private ConnectedInfoViewModel serverModel = null;

    // 用来显示和操作快速连接服务器相关的模块
    private FastViewModel fastViewModel = null;

    // 记录当前底层核心状态
    private int lastCoreState = 1;

    /**
     * Kept so a new notice is not shown while the previous NoticeDialog is still on screen.
     */
    private NoticeDialog noticeDialog;

    /**
     * Runs before onCreate, so the controller is already set when the click listener wired in
     * setupListeners can fire.
     */
    public HomeActivity() {
        fastAdController = CompatConfig.getFastAdController();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Runs before super.onCreate; handleIntent calls it again only for action 2 intents
        // arriving through onNewIntent, where onCreate does not run.
        LaunchHelper.onLaunch(this);

        // Published before super.onCreate and layout inflation, so getInstance already returns
        // this screen while it is being set up.
        instance = this;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_activity);
        setTitle(R.string.common_app_name);

        // The order matters: initToolbar looks up rocketView and fastOperationBtn, and
        // initViewModels creates the models; observeViewModels and setupListeners dereference
        // both, so calling them earlier would throw a NullPointerException.
        initToolbar();
        initViewModels();
        observeViewModels();
        setupListeners();

        // true marks this as the creating intent, which is the only case where action 2 may show
        // an ad.
        handleIntent(true, getIntent());

        new DailyPingTask(this).notifyDailyPing();

        CommonAppCompat.notifyShowSystemAlertWindow(this);

        checkAndShowNotice();

        loadFastAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume so the toolbar switches between the paid and free layouts when
        // the version status changes while the screen is in the background.
        refreshToolbarStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(false, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cleared so getInstance does not return a destroyed activity.
        instance = null;

        // 所有被订阅的LiveData 在销毁时ViewModel自动取消了订阅，不需要我们自己手动处理

        dismissFastServer();

        // The ad manager outlives this screen: its impressions no longer reach it.
        AdManager.getInstance().setAdImpressionListener(null);
    }

    private void loadFastAd() {
        // 不是免费版本，禁止展示快速连接广告
        if (FastServerManager.isPaidVersion()) {
            return;
        }
        // Any ad impression marks the fast ad as loaded and tries to open the popup. The anonymous
        // listener keeps a reference to this activity until onDestroy. Paid builds never register
        // it.
        AdManager.getInstance().setAdImpressionListener(new AdImpressionListener() {

            @Override
            public void onAdImpression(Context context, YoadxAd yoadXAd, String yoadxLabel, int yoadxAppCode) {
                // Records the loaded status in the FastAdStatus singleton, then opens the popup;
                // showFastServer returns early if one is already open, so repeated impressions
                // still leave a single popup.
                FastAdStatus.getInstance().setAdLoaded(true);
                showFastServer();
            }

            @Override
            public void onAdSkipped() {

            }

        });
    }

    /**
     * Action codes come from the "key_extra_action" extra. A missing extra reads as -1 and matches
     * no branch, so nothing happens. fromCreate is true only from onCreate and false from
     * onNewIntent.
     */
    private void handleIntent(boolean fromCreate, Intent intent) {
        if (intent == null) {
            return;
        }

        int action = intent.getIntExtra("key_extra_action", -1);
        // Action 2 runs launch handling: an ad on a fresh creation, or the launch hook on a
        // re-delivered intent.
        if (action == 2) {

            // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY is set when the task is reopened from recents;
            // an ad is shown only when onCreate handles an intent without that flag.
            if (fromCreate && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
                AdShowHelper.show(this);
            }

            // onCreate already called LaunchHelper.onLaunch, so only the onNewIntent path calls it
            // here.
            if (!fromCreate) {
                LaunchHelper.onLaunch(this);
            }

        } else if (action == 3) {

            // Action 3 forwards connection statistics to the report screen under its param_ names;
            // missing long extras default to 0 and missing strings are passed as null.
            Intent vpnConnectionIntent = new Intent(this, VpnConnectionReportActivity.class);
            vpnConnectionIntent.putExtra("param_region_code", intent.getStringExtra("key_extra_region_code"));
            vpnConnectionIntent.putExtra("param_server_ip", intent.getStringExtra("key_extra_server_ip"));
            vpnConnectionIntent.putExtra("param_connected_milli_seconds", intent.getLongExtra("key_extra_connected_milli_seconds", 0));
            vpnConnectionIntent.putExtra("param_upload_total", intent.getLongExtra("key_extra_upload_total", 0));
            vpnConnectionIntent.putExtra("param_download_total", intent.getLongExtra("key_extra_download_total", 0));

            ActivityLauncher.launch(this, vpnConnectionIntent);

        } else if (action == 5) {

            // Action 5 records the open in the tracker before showing the server list.
            ServerListTracker.trackOpen();
            ActionNavigator.openServerList(this);

        } else if (action == 6) {

            FastServerManager.openFastServer(this);

        }
    }


    private void observeViewModels() {
        // Null emissions are ignored. The connected and disconnected branches swap the toolbar
        // image source; a state that is neither leaves both observers as they are.
        coreStateModel.getState().observe(this, coreServiceState -> {
            if (coreServiceState == null) {
                return;
            }
            if (CoreStateConstants.isConnected(coreServiceState.getState())) {
                // 已经连接到VPN, 解绑定flagModel观察者
                flagModel.getFlagUrlLiveData().removeObserver(flagObserver);
                // 订阅serverModel，实时显示当前已连接服务器信息
                serverModel.getServer().observe(this, serverObserver);
                // Called on every connected emission, not only on the transition into the
                // connected state.
                RateUsHelper.notifyRateUs(HomeActivity.this);
            }
            if (CoreStateConstants.isDisconnected(coreServiceState.getState())) {
                // 已断开VPN连接, 解绑定serverModel观察者
                serverModel.getServer().removeObserver(serverObserver);
                // 订阅flagModel，刷新当前选中的服务器图标
                flagModel.getFlagUrlLiveData().observe(HomeActivity.this, flagObserver);
            }
            updateConnectionState(coreServiceState.getState(), coreServiceState.getError(), coreServiceState.getTryTimes());
            // Updated after updateConnectionState, so showConnectedState still sees the previous
            // state; for example, a change from state 1 to connected passes true to the success
            // animation.
            lastCoreState = coreServiceState.getState();
        });

        // Created here rather than in initViewModels; both LiveData subscriptions below depend on
        // this assignment.
        fastViewModel = ViewModelProviders.of(this).get(FastViewModel.class);
        fastViewModel.getShowLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Both calls return early in paid builds, and a false value changes nothing.
                showFastServerCard(show);
                showFastOperationBtn(show);
            }
        });
        fastViewModel.getHideLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hide) {
                // The popup is dismissed on every hide emission, even when hide is false and the
                // button stays visible.
                hideFastOperationBtn(hide);
                dismissFastServer();
            }
        });
    }

    /**
     * Resetting the field to null is what lets the next showFastServer call create a fresh popup.
     */
    private void dismissFastServer() {
        if (fastServerPopup != null) {
            fastServerPopup.dismiss();
            fastServerPopup = null;
        }
    }

    /**
     * Opens the popup only in free builds and only when none is currently open.
     */
    private void showFastServer() {

        if (FastServerManager.isPaidVersion()) {
            return;
        }

        if (fastServerPopup != null) {
            return;
        }

        fastServerPopup = new FastServerPopup(this);
        fastServerPopup.show();

    }

    /**
     * Paid builds hide the button at once; free builds hide it 300 ms later on the main handler
     * when hide is true; false does nothing.
     */
    private void hideFastOperationBtn(Boolean hide) {
        if (FastServerManager.isPaidVersion()) {
            fastOperationBtn.setVisibility(View.GONE);
            return;
        }
        if (hide) {
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fastOperationBtn.setVisibility(View.GONE);
                }
            }, 300);
        }
    }

    /**
     * A false value leaves the current visibility untouched; true makes the button visible, plays
     * its effect and records a shown event.
     */
    private void showFastOperationBtn(Boolean show) {
        if (FastServerManager.isPaidVersion()) {
            fastOperationBtn.setVisibility(View.GONE);
            return;
        }

        if (show) {
            fastOperationBtn.setVisibility(View.VISIBLE);
            ViewEffectUseCase.play(fastOperationBtn);
            FastServerTracker.trackButtonShown();
        }
    }

    /**
     * Opens the fast-server screen on the first true emission only, because the flag is written
     * right after opening and checked before it.
     */
    private void showFastServerCard(Boolean show) {
        if (FastServerManager.isPaidVersion()) {
            return;
        }

        // 已展示过快速服务器提示卡片，则不再提示
        if (SharedPrefUtils.getBoolean(didShowFastServerNewCardKey)) {
            return;
        }

        if (show) {
            FastServerManager.openFastServer(this);
            SharedPrefUtils.putBoolean(didShowFastServerNewCardKey, true);
        }

    }

    /**
     * The button is hidden 300 ms later while the controller starts at once; a null controller
     * skips only the start.
     */
    private void onFastBtnClick() {
        MainHandler.get().postDelayed(new Runnable() {
            @Override
            public void run() {
                fastOperationBtn.setVisibility(View.GONE);
            }
        }, 300);

        if (fastAdController != null) {
            fastAdController.start();
        }
    }

    /**
     * Attached only while the core is disconnected, so the toolbar shows the currently selected
     * server's flag.
     */
    private Observer<String> flagObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String flagUrl) {
            loadRightActionImage(flagUrl);
        }
    };

    /**
     * Attached only while connected; a null server leaves the current toolbar image in place.
     */
    private Observer<VPNServer> serverObserver = new Observer<VPNServer>() {
        @Override
        public void onChanged(@Nullable VPNServer vpnServer) {
            if (vpnServer == null) {
                return;
            }
            loadRightActionImage(vpnServer.getFlagUrl());
        }
    };

    /**
     * Paid builds show the themed small icon and right drawable and hide the ads container and
     * fast button; free builds do the reverse, except that the fast button is left as the view
     * model last set it. The left drawable is invisible in both cases.
     */
    private void refreshToolbarStatus() {
        int iconColor = getResources().getColor(CompatConfig.getThemeColorRes());

        ImageView smallIcon = getAppNameSymbolImg();
        smallIcon.setImageResource(R.mipmap.ic_fast);
        smallIcon.setColorFilter(iconColor);

        View leftPendingDrawable = findView(R.id.ll_btn_status_ad_left_drawable);
        View rightPendingAdImg = findView(R.id.ll_btn_status_ad_right_drawable);

        if (FastServerManager.isPaidVersion()) {
            getAdsExtendContainer().setVisibility(View.GONE);
            smallIcon.setVisibility(View.VISIBLE);
            leftPendingDrawable.setVisibility(View.INVISIBLE);
            rightPendingAdImg.setVisibility(View.VISIBLE);
            fastOperationBtn.setVisibility(View.GONE);
        } else {
            getAdsExtendContainer().setVisibility(View.VISIBLE);
            smallIcon.setVisibility(View.GONE);
            leftPendingDrawable.setVisibility(View.INVISIBLE);
            rightPendingAdImg.setVisibility(View.INVISIBLE);
        }

    }

    private void setupListeners() {

        rocketView.setBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectButtonClick();
            }
        });

        // The right ads area opens the fast-server screen, while the right action image opens the
        // server list.
        setOnClickRightAdsListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FastServerManager.openFastServer(HomeActivity.this);
            }
        });

        fastOperationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFastBtnClick();
            }
        });

        // Gives press feedback only: the button shrinks to 98% on down and grows back on up or
        // cancel over 200 ms. Every path returns false, so the click listener still receives the
        // tap; non-clickable views get no animation.
        fastOperationBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!v.isClickable()) {
                    return false;
                }
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.clearAnimation();
                        ScaleAnimUtils.scale(v, 1.0F, 0.98F, 1.0F, 0.98F, 200, true, null);
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.clearAnimation();
                        ScaleAnimUtils.scale(v, 0.98F, 1.0F, 0.98F, 1.0F, 200, true, null);
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });

        setOnClickRightActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionNavigator.openServerList(HomeActivity.this);
            }
        });
    }

    private void initToolbar() {
        // Default flag icon shown until loadRightActionImage replaces it with a loaded bitmap.
        setToolBarRightActionImage(R.mipmap.smart_flag, 50);
        setToolBarRightAdsLottieFile("bms_rocket.json", 50);

        rocketView = findViewById(R.id.rocket_view);
        fastOperationBtn = findView(R.id.fast_operation_btn);
    }

    private void initViewModels() {
        coreStateModel = ViewModelProviders.of(this).get(CoreServiceStateViewModel.class);
        flagModel = ViewModelProviders.of(this).get(FlagViewModel.class);
        serverModel = ViewModelProviders.of(this).get(ConnectedInfoViewModel.class);
    }

    /**
     * Each call starts its own background thread to load the bitmap, then posts the result to the
     * UI thread. A null loader or a null bitmap returns without a change, so the previous image
     * stays.
     */
    private void loadRightActionImage(@Nullable final String flagUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageLoader imageLoader = ImageLoader.getInstance(HomeActivity.this);
                if (imageLoader == null) {
                    return;
                }
                final Bitmap flagBitmap = imageLoader.loadBitmap(flagUrl);
                if (flagBitmap == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setToolBarRightActionImage(flagBitmap, 50);
                    }
                });
            }
        }).start();

    }

    /**
     * Disconnected is tested first, so a disconnect with an error always goes to showErrorState; a
     * state matching none of the checks changes nothing on screen.
     */
    private void updateConnectionState(int state, int error, int tryTimes) {

        if (CoreStateConstants.isDisconnected(state)) {
            // VPN断开时，根据错误码展示状态

            showErrorState(state, error);

        } else if (CoreStateConstants.isConnecting(state)) {

            showConnectingState(state, tryTimes);

        } else if (CoreStateConstants.isStopping(state)) {

            showStoppingState(state);

        } else if (CoreStateConstants.isConnected(state)) {

            showConnectedState(state);

        } else if (CoreStateConstants.isIdle(state)) {

            showIdleState(state);

        }

    }

    /**
     * level receives the retry count from updateConnectionState and is passed on into the state
     * text.
     */
    private void showConnectingState(int state, int level) {
        rocketView.updateRocketStatus(RocketView.ROCKET_STATUS_CONNECT_START, false);

        rocketView.updateBtnConnectStatus(false,
                CommonUtils.getStringByState(state, level, HomeActivity.this),
                CommonUtils.toReadable(state, HomeActivity.this));
    }

    /**
     * Stopping reuses the connecting rocket status; the text uses level 0.
     */
    private void showStoppingState(int state) {
        rocketView.updateRocketStatus(RocketView.ROCKET_STATUS_CONNECTING, false);

        rocketView.updateBtnConnectStatus(false,
                CommonUtils.getStringByState(state, 0, HomeActivity.this),
                CommonUtils.toReadable(state, HomeActivity.this));
    }

    /**
     * The ad is shown only after the success animation ends; the first argument is true only when
     * the previous state was 1.
     */
    private void showConnectedState(int state) {
        // 连接成功动画结束后展示广告
        rocketView.updateRocketStatusWithSuccess(lastCoreState == 1, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AdShowHelper.show(HomeActivity.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        rocketView.updateBtnConnectStatus(true,
                CommonUtils.getStringByState(state, 0, HomeActivity.this),
                CommonUtils.toReadable(state, HomeActivity.this));
    }

    /**
     * Idle updates only the button text and leaves the rocket in whatever status it was last
     * given.
     */
    private void showIdleState(int state) {
        rocketView.updateBtnConnectStatus(false,
                CommonUtils.getStringByState(state, 0, HomeActivity.this),
                CommonUtils.toReadable(state, HomeActivity.this));
    }

    /**
     * A disconnect without an error, or an auth failure, shows the state text without a dialog.
     * The known network and device errors show generic text plus a dialog. Any other error
     * appends the code, e.g. error 42 gives "<common tips> [code=42]".
     */
    private void showErrorState(int state, int error) {

        rocketView.updateRocketStatus(RocketView.ROCKET_STATUS_DISCONNECTED, false);

        if (error == CoreStates.NO_ERROR || error == ErrorCodeConstants.AUTH_FAILED) {

            rocketView.updateBtnConnectStatus(false,
                    CommonUtils.getStringByState(state, 0, HomeActivity.this),
                    CommonUtils.toReadable(state, HomeActivity.this));

        } else if (error == ErrorCodeConstants.CONNECTION_TIMEOUT
                || error == ErrorCodeConstants.TRAFFIC_EXCEEDED) {

            rocketView.updateBtnConnectStatus(false,
                    getString(R.string.core_service_error_tips_common),
                    getString(R.string.core_service_state_tips_disconnected));

            // Timeout and traffic exceeded share the timeout dialog text.
            showErrorDialog(R.string.core_service_error_tips_connection_timeout);

        } else if (error == ErrorCodeConstants.PROCESS_EXIT_EXCEPTION) {

            rocketView.updateBtnConnectStatus(false,
                    getString(R.string.core_service_error_tips_common),
                    getString(R.string.core_service_state_tips_disconnected));

            showErrorDialog(R.string.core_service_error_tips_process_exit_exception);

        } else if (error == ErrorCodeConstants.NEED_TO_REBOOT_DEVICE
                || error == ErrorCodeConstants.DEVICE_NOT_REGISTERED) {

            rocketView.updateBtnConnectStatus(false,
                    getString(R.string.core_service_error_tips_common),
                    getString(R.string.core_service_state_tips_disconnected));

            // Reboot and device-not-registered errors share the reboot dialog text.
            showErrorDialog(R.string.core_service_error_tips_need_to_reboot_device);

        } else if (error == ErrorCodeConstants.TUNNEL_CANNOT_BE_ESTABLISHED) {

            rocketView.updateBtnConnectStatus(false,
                    getString(R.string.core_service_error_tips_common),
                    getString(R.string.core_service_state_tips_disconnected));

            showErrorDialog(R.string.core_service_error_dialog_tips_not_support);

        } else {

            rocketView.updateBtnConnectStatus(false,
                    getString(R.string.core_service_error_tips_common) + " [code=" + error + "]",
                    getString(R.string.core_service_state_tips_disconnected));

        }
    }

    /**
     * Reads the current state directly; a null model or null value ignores the click.
     * interceptClick may consume the tap first. Disconnected starts a connection, connected
     * disconnects, and any other state does nothing.
     */
    private void onConnectButtonClick() {
        if (coreStateModel == null) return;
        CoreServiceState coreServiceState = coreStateModel.getState().getValue();
        if (coreServiceState == null) return;

        if (CoreStateConstants.interceptClick(this, coreServiceState.getState(), true)) {
            return;
        }

        if (CoreStateConstants.isDisconnected(coreServiceState.getState())) {

            CoreHelper.connect(this);
            return;

        }

        if (CoreStateConstants.isConnected(coreServiceState.getState())) {

            CoreHelper.disconnect(this);

        }
    }

    /**
     * The dialog can be cancelled, uses the common error text as its title, and its button has no
     * listener, so pressing it only closes the dialog.
     */
    private void showErrorDialog(@StringRes int messageId) {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(this);
        errorDialog.setCancelable(true);
        errorDialog.setTitle(R.string.core_service_error_tips_common);
        errorDialog.setMessage(messageId);
        errorDialog.setPositiveButton("Got it", null);
        errorDialog.show();
    }

    private void checkAndShowNotice() {
        // The callback skips showing when the previous notice dialog is still visible, so
        // overlapping notices never stack.
        CheckNoticeUseCase.check(new CheckNoticeUseCase.IOnNewNoticeCallback() {
            @Override
            public void onNewNotice() {
                if (noticeDialog != null && noticeDialog.isShowing()) {
                    return;
                }

                noticeDialog = new NoticeDialog(HomeActivity.this, true);
                noticeDialog.show();
            }
        });
    }

}
