/*
 * Right after the base class's onCreate, the application pushes this build's identity, theme
 * resources, endpoints, literal configuration values and ad settings into static initializers of
 * shared modules. Most calls only register resource ids or callbacks. The callbacks link
 * fast-server unlocking to rewarded ads, the connection report screen to interstitial and native
 * ads, and foreground and background changes to the ad session. Some values registered here are
 * read later by NotificationController, such as the package name in AppBuildInfo and the app name
 * and icons in AppInfoConfig.
 */
package co.belvodex;

import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import cloud.zentetro.base.info.AppBuildInfo;
import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.common.event.model.AppEvents;
import cloud.zentetro.common.init.AdMobConfig;
import cloud.zentetro.common.init.ApiInitConstants;
import cloud.zentetro.common.init.AppDelegateInit;
import cloud.zentetro.common.init.RemoteUrlConfig;
import cloud.zentetro.compat.moremenu.SlideMenuType;
import cloud.zentetro.compat.theme.FastServerTheme;
import cloud.zentetro.compat.vpn.ServerSelectorSwitch;
import cloud.zentetro.compat.vpn.fast.FastServerManager;

import co.belvodex.config.ConfigManager;
import co.belvodex.config.bean.AppConfig;
import co.belvodex.delegate.AppDelegate;
import co.belvodex.home.HomeActivity;
import co.belvodex.vpn.VpnConnectionReportActivity;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.yoadx.yoadx.ad.manager.InterstitialAdManager;
import com.yoadx.yoadx.ad.manager.RewardAdManager;
import com.yoadx.yoadx.bean.config.AdCloudConfig;
import com.yoadx.yoadx.listener.IAdVideoShowListener;

import org.greenrobot.eventbus.EventBus;

public class MyApplication extends CommonApplication {

    @Override
    public void onCreate() {
        // super.onCreate runs before any of the settings below are registered.
        super.onCreate();
        initConfigs();
    }

    private void initConfigs() {

        AppDelegateInit.setDelegate(new AppDelegate());
        ServerSelectorSwitch.setMode(ServerSelectorSwitch.ServerSelectorMode.FASTER);
        // The build identity comes from BuildConfig. NotificationController reads the package name
        // from here to find the launch intent for its tap action.
        AppBuildInfo.init(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, BuildConfig.PACKAGE_NAME, BuildConfig.CHANNEL);
        // This registers colours, drawables and an icon for the fast-server screen, along with a
        // callback that drives unlocking.
        FastServerTheme.init(R.color.color_3ba1ef, R.color.color_3ba1ef,
                R.color.transparent_white, R.color.fast_server_card_bg_color,
                R.color.textColorPrimary, R.drawable.shape_fast_server_dialog_bg,
                R.drawable.shape_enable_btn_bg, R.drawable.shape_disable_btn_bg,
                R.mipmap.ic_fast, new cloud.zentetro.compat.vpn.fast.FastServerCallback() {

                    @Override
                    public void onUnlockRequested() {
                        // The click is reported and the unlock flag is set before either early
                        // return. Both therefore happen even when no reward ad is ready or no
                        // HomeActivity instance exists.
                        cloud.zentetro.common.report.event.EventReporter.reportFastServerClick();
                        FastServerManager.getInstance().setUnlockRequested(true);
                        if (!isRewardAdReady()) {
                            return;
                        }
                        HomeActivity activity = HomeActivity.getInstance();
                        if (null == activity) {
                            return;
                        }
                        // onRewarded unlocks for the reward duration and posts
                        // FastServerUnlockedEvent so EventBus subscribers can react. onAdClosed is
                        // passed on separately, and the shown, failed and clicked events do
                        // nothing.
                        RewardAdManager.getInstance().showAd(activity, new IAdVideoShowListener() {
                            @Override
                            public void onAdClosed() {
                                cloud.zentetro.compat.vpn.fast.FastServerUnlock.onRewardAdClosed();
                            }

                            @Override
                            public void onRewarded(String label) {
                                cloud.zentetro.compat.vpn.fast.FastServerUnlock.unlock(CommonApplication.getInstance(),
                                        cloud.zentetro.compat.vpn.fast.FastServerUnlock.getRewardDuration());
                                EventBus.getDefault().post(new AppEvents.FastServerUnlockedEvent());
                            }

                            @Override
                            public void onAdShown(String label, String format) {

                            }

                            @Override
                            public void onAdFailed(String label, String message, int errorCode) {

                            }

                            @Override
                            public void onAdClicked(String label, String format) {

                            }
                        });

                    }

                    @Override
                    public boolean isRewardAdReady() {
                        // The availability check is made against the application context, not the
                        // activity that will show the ad.
                        return RewardAdManager.getInstance().isAdAvailable(CommonApplication.getInstance());
                    }
                });
        cloud.zentetro.compat.theme.HomeTheme.init(R.color.colorPrimary,
                R.color.colorPrimary, R.color.textColorPrimary, R.color.color_3ba1ef);
        cloud.zentetro.compat.theme.SlideMenuTheme.init(R.color.color_4074e3,
                R.color.textColorPrimary, R.color.colorPrimary, R.color.color_4074e3, R.color.textColorPrimary,
                SlideMenuType.TYPE0);
        // This sets the report screen colours plus its ad hooks. preloadAd loads an interstitial,
        // showNativeAd fills the given container, showInterstitialAd shows one, and onClose does
        // nothing.
        cloud.zentetro.compat.theme.ReportTheme.init(R.color.textColorPrimary, R.color.textColorSecondary, R.color.materialRed,
                R.color.materialBlue, new VpnConnectionReportActivity.AdCallback() {
                    @Override
                    public void preloadAd() {
                        InterstitialAdManager.getInstance().loadAd(CommonApplication.getInstance());
                    }

                    @Override
                    public void showNativeAd(AppCompatActivity activity, ViewGroup viewGroup) {
                        co.belvodex.ad.NativeAdHelper.loadAd(CommonApplication.getInstance(), viewGroup, null);
                    }

                    @Override
                    public void showInterstitialAd() {
                        co.belvodex.ad.InterstitialAdHelper.showAd(CommonApplication.getInstance());
                    }

                    @Override
                    public void onClose() {

                    }
                });


        cloud.zentetro.common.init.BaseTheme.init(R.color.colorPrimary,
                R.color.colorPrimaryDark, R.color.textColorPrimary,
                R.color.textColorSecondary, R.color.materialGrey);
        cloud.zentetro.common.init.ToolbarTheme.init(R.color.colorPrimary, R.color.colorPrimary, R.color.textColorPrimary);
        // The ad session starts when an activity comes to the foreground and stops when it goes to
        // the background.
        cloud.zentetro.common.init.BaseActivityInit.setCallback(new BaseActivity.LifecycleCallback() {
            @Override
            public void onForeground() {
                com.yoadx.yoadx.unit.AdSession.start(MyApplication.this);
            }

            @Override
            public void onBackground() {
                com.yoadx.yoadx.unit.AdSession.stop();
            }
        });

        cloud.zentetro.common.init.AboutTheme.init(
                R.color.textColorPrimary, R.color.color_4074e3);

        cloud.zentetro.common.init.ShareInit.init(R.mipmap.gp_link_qr_code, "http://share.example/app");
        // The launcher icon, app name, notification icon and notification colour that
        // NotificationController reads come from here. The remaining arguments are passed as
        // given.
        cloud.zentetro.common.init.AppInfoConfig.init(R.mipmap.ic_launcher, R.string.common_app_name, R.mipmap.ic_notify,
                R.color.color_7F5AD4, -1, "contact@mail.example",
                "dqTLwRIRG9kVlgIk+XMBjUFn27sBXE6CsZwaaaalM9Rq8uYhorMfCPC4Cm3OVfaN",
                "pWYVWUBoCDPIHlsC");
        // These register the remote server list location, the API host and the API version V2.
        RemoteUrlConfig.init("https://config.example/raw/servers");
        ApiInitConstants.init("203.0.113.10", ApiInitConstants.ApiVersion.V2);
        // BUILD_TIMESTAMP is parsed as a decimal int. A value that is not numeric, or is too large
        // for an int, would throw NumberFormatException and stop onCreate here.
        cloud.zentetro.core.config.CoreVersionConfig.init(110, 1119, Integer.valueOf(BuildConfig.BUILD_TIMESTAMP).intValue());
        cloud.zentetro.common.init.EncryptedConfig.init("f4skQhGtF0zjcHhqeHULSjaFxttJZY4YXiUqlHULxIfhtHe/xrvPE4Z5WTABhgdEMqAR257OT+sfRmQS09gnObhtxFlyvJsZk4tKzbVJ+cJq/7RNNEIAyZ5fMmmE7+EN9wsyrlXuo7OTW8DhbBiokaw2l1k7GrvHvfidI0dHshHQPXrg/dhNuN4rYSGsJxzzsE5yaqYUH7ULwvpbHHCuNB0SDO5BUxVzoHRC5D+GJga6aAmRIFyPmE0glTAAUGDJpZoh8mynOTlB/KDvjpWrIGfkJHm55DCWnE17KeHCMygGuaQXip3hxH1b77KBNzXm11XMqKr4eF9OFqhMab0Ai3/yWZMR69kN23fGCMZZuiA3gjrH4dZVcBWli/xO6QueJ4QUnXATa9ucPSOaLht/ZHs18nwZpfV/d1UJWHGQzZv9z66sw4st35UtBHACR1Q3lFNMb8gJ1/+9Xekx5a80g/UO26PzA2cu0irAqLolGYxMqGa7wTAe7T5j3TNN0ht/FFlwHx28tML0pOL/geYJZdluKfjonB0dGQYMJdjyfg6k6bFSAlH8jNB/AuHJsD2pqCRVdO+wO/4cWOTjz2XP8gUHzI624lK1u8CQBkh/WLJS/NMWyAu38SyLm7kUT+y+8h+WeiQIJsfb3mzLzHrhz+OsbAcs9Eqh8t+veoxnQwhXxB7QtgccLVQ44Fu4qIKBIr8OAr6z5RdCOfcEVDnHbbKT+9gnS+2LDbIHJDVj1CXh0Jx9dMboKJPm+yj0tX5qrVrv0v3+3ufFTvgVvAqWJalV+1fOR2efC1rsAjxbqBT7qrdQroEw/dmXq3MvxCrkMxtlUlz0NDvzKxfAhghKuDRaxX57VIGfPeJ0ZdmSzhuZwNtXcSahC0lOfEyXYdfj5bp1o4znk7N/lSXD3aWlioEM+o1u8PL0yc6A999vcD9lznL+mnYSbnKexush8oW133CdYhihTh5g2T1TShWhNFHU9KCw9ohObF3GWCyEY9YrhWtc4dQDpZUM0nPD55cRKYKp1FUBLQ1/9Ywjok279J/YouJHRhOn3bzfQ3jyGAItxwM87ZCVyo/6GGorNQ/GpI5vRt4ZzBt3x3Lm6FPd5ALJHTxrqrFF1+BN3ac4g7kN5zr2boVGFvw2kC7YtKyQ96gM+nwCUezirEDVRUFb0VPqtciBfmxjLGJSWstGOhGd16WPOmS0XqwF/h2Z29LEPg7qCe+qYWwmyHui4OSD4mZ+IW5sanK53CKT6at/2vw=",
                "OWavvgA8IQErmtiA");
        cloud.zentetro.core.config.CoreKeyConfig.init("47vNW0CIUN8Cj1s1yPAb7A==", "HJXA957Nk70AXXBA",
                "lAOZ+vzm5d5hzMIRp2fgYg==", "1JXA957Nk70AXXB2",
                "K5T+0gWhEAeebjfDDZFmFw==", "1x5P51yRmHFBpTmh");
        AdMobConfig.init("pub-0000000000000000", R.string.common_app_name,
                R.drawable.frame_bg, R.drawable.bg_white, R.drawable.shape_btn_status_disconnected);

        com.yoadx.yoadx.setting.CloudConfigSetting.init("203.0.113.10", "cloudconfig");
        // The config starts empty, and each field is copied from the locally loaded AppConfig.
        AdCloudConfig adConfig = new AdCloudConfig();
        try {
            // Any exception during loading or copying is swallowed, so startup continues with
            // whatever fields were already set.
            final AppConfig appConfig = ConfigManager.getInstance().loadConfig(this);
            adConfig.setAdPlacements(appConfig.getAdPlacements());
            adConfig.setAdPriority(appConfig.getAdPriority());
            adConfig.setAdSwitch(appConfig.getAdSwitch());
            adConfig.setLoadTimeout(appConfig.getLoadTimeout());
            adConfig.setShowInterval(appConfig.getShowInterval());
            adConfig.setRetryCount(appConfig.getRetryCount());
            adConfig.setAdUnits(appConfig.getAdUnits());
        } catch (Exception ignored) {

        }
        // This sits after the try, so the ad settings always receive a config object, whether
        // full, partly filled or empty.
        com.yoadx.yoadx.setting.AdConfigSetting.setConfig(adConfig);
        // These are style resources for full-screen native ads. The button background is set again
        // on the next line with the same drawable.
        com.yoadx.yoadx.setting.FullNativeAdStyle.init(R.drawable.shape_full_native_bg, R.drawable.shape_btn_status,
                R.color.white, R.color.green, R.color.white, R.color.white, R.color.white, R.color.white,
                R.drawable.shape_ad_bg);
        com.yoadx.yoadx.setting.FullNativeAdStyle.setButtonBackground(R.drawable.shape_btn_status);
        // The splash and inline native ad styles reuse the launcher icon, the app name and the
        // theme colours registered above.
        com.yoadx.yoadx.setting.SplashAdStyle.init(R.mipmap.ic_launcher, R.string.common_app_name, R.color.textColorPrimary,
                R.color.colorPrimary, R.drawable.splash_ads_count_down_bg, R.color.textColorPrimary);
        com.yoadx.yoadx.setting.NativeAdStyle.init(R.drawable.shape_ad_bg, R.drawable.shape_btn_status_disconnected,
                R.color.white, R.color.green, R.color.white, R.color.white,
                R.color.white, R.color.white);

    }
}
