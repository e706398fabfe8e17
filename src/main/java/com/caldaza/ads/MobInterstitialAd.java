/*
 * Loads and shows an interstitial ad whose source is picked by a remote popup config. load()
 * fetches the config from Constants.POPUP_URL or a caller-set URL, and responseCallback parses it
 * into adConfig. Config status 1 downloads the banner images through Glide into their BannerItems
 * and counts completions in loadedCount; status 2 builds and loads an AdMob InterstitialAd from
 * the config's unit id. show() later reads the same adConfig to either show the AdMob ad or build
 * one of the banner dialogs, with outcomes reported through the inherited status field and
 * listener.
 */
package com.caldaza.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.caldaza.ads.dialog.AdBannerDialog;
import com.caldaza.ads.dialog.AutoScrollDialog;
import com.caldaza.ads.dialog.ViewPagerDialog;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.model.PopupConfig;
import com.caldaza.ads.utils.AdSettings;
import com.caldaza.ads.utils.AppUtils;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.Constants;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.views.GifImageView;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MobInterstitialAd extends AbstractAd {

    /**
     * Log tag used by both the Log and LogUtils calls in this class.
     */
    private static final String TAG = "e";

    /**
     * Used as the Context for network checks, Glide, AdMob and the dialogs, so the instance is
     * tied to this Activity.
     */
    private Activity activity;

    /**
     * Parsed result of the last config response; it stays null until a response parses, which is
     * what show() checks to reject calls made before loading.
     */
    private PopupConfig adConfig;

    /**
     * When false, the default, load() ignores customUrl and fetches Constants.POPUP_URL.
     */
    private boolean customUrlEnabled = false;
    private String customUrl;

    /**
     * Number of banner images downloaded so far in the current load; it is compared with the
     * banner count to choose between PARTIAL_LOADED and LOADED.
     */
    private int loadedCount;
    /**
     * Current banner dialog; it is replaced on each showDialog() and read by isShowing() and
     * release().
     */
    private Dialog dialog;

    /**
     * Created only when the config selects the AdMob path, status 2.
     */
    private InterstitialAd interstitialAd;

    public MobInterstitialAd(Activity activity) {
        this.activity = activity;
        // Settings are initialised with the activity before any load or show can run.
        AdSettings.init(activity);
    }

    public void setCustomUrlEnabled(boolean customUrlEnabled) {
        this.customUrlEnabled = customUrlEnabled;
    }

    public boolean getCustomUrlEnabled() {
        return this.customUrlEnabled;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    @Override
    public void load() {
        try {
            Log.i(TAG, "loadAd");
            // A load already in flight is not restarted, so repeated calls don't issue duplicate
            // config requests.
            if (isLoading()) {
                return;
            }
            // Without a connection the load fails at once with CODE_NETWORK and no request is
            // made.
            if (!AppUtils.isNetworkConnected(this.activity)) {
                this.status = Status.ERROR;
                if (this.listener != null) {
                    this.listener.onAdError(CODE_NETWORK, "Connection error");
                }
                return;
            }
            try {
                // Set before the request is issued; the response callback later moves it on to
                // LOADED, PARTIAL_LOADED or ERROR.
                this.status = Status.LOADING;
                if (customUrlEnabled) {
                    NetUtils.getAsync(activity, customUrl, responseCallback, true);
                } else {
                    NetUtils.getAsync(activity, Constants.POPUP_URL, responseCallback, true);
                }
            } catch (Exception e) {
                // A throw from getAsync itself is reported the same way as a missing connection.
                e.printStackTrace();
                this.status = Status.ERROR;
                if (this.listener != null) {
                    this.listener.onAdError(CODE_NETWORK, "Connection error");
                }
            }
        } catch (Exception e) {
            // Anything else is printed and swallowed, leaving status as it was.
            e.printStackTrace();
        }
    }

    /**
     * Shared handler for the config requests made by load(); it parses the body, picks the ad path
     * from the config status and drives status and listener.
     */
    private Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
        private String body;

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // Retrofit gives a null body for non-2xx responses, so such a response throws here
                // and is reported as CODE_PARSE by the catch below.
                body = response.body().string();
                LogUtils.logDebug(activity, TAG, "onPostExecute:" + body);
                adConfig = new PopupConfig(body);
                // Status 1 uses the config's own banner images, status 2 hands off to AdMob, and
                // any other value is reported as a server error.
                switch (adConfig.getStatus()) {
                    case 1:
                        // Reset so counts from an earlier load don't mix with this one.
                        loadedCount = 0;

                        for (int i = 0; i < adConfig.getBanners().size(); i++) {
                            // Stops starting further image requests once a completed download has
                            // already set ERROR.
                            if (status == Status.ERROR) {
                                break;
                            }
                            final BannerItem banner = adConfig.getBanners().get(i);

                            String bannerUrl = banner.getBannerUrl();
                            // Each banner is fetched as raw bytes rather than a Bitmap, so GIF
                            // data reaches displayImage intact.
                            Glide.with(activity).as(byte[].class).load(bannerUrl)
                                    .into(new SimpleTarget<byte[]>() {
                                        @Override
                                        public void onResourceReady(byte[] bytes,
                                                                    Transition<? super byte[]> transition) {
                                            // Null or empty bytes both count as a failed download.
                                            if (bytes == null) {
                                                status = Status.ERROR;
                                                if (listener != null)
                                                    listener.onAdError(CODE_SERVER_ERROR, "Ad load failed!");
                                                return;
                                            }
                                            if (bytes.length <= 0) {
                                                status = Status.ERROR;
                                                if (listener != null)
                                                    listener.onAdError(CODE_SERVER_ERROR, "Ad load failed!");
                                                return;
                                            }
                                            banner.setImageBytes(bytes);
                                            // With three banners, the first two successes give
                                            // counts 1 and 2 and status PARTIAL_LOADED; the third
                                            // reaches 3 == size, sets LOADED and fires onAdLoaded.
                                            // An empty banner list starts no downloads, so status
                                            // stays LOADING and no listener call is made.
                                            loadedCount++;
                                            if (loadedCount == adConfig.getBanners().size()) {
                                                status = Status.LOADED;
                                                if (listener != null)
                                                    listener.onAdLoaded();
                                            } else if (loadedCount >= 1) {
                                                status = Status.PARTIAL_LOADED;
                                            }
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            // One failed banner fails the whole ad, even if others
                                            // already arrived.
                                            status = Status.ERROR;
                                            if (listener != null)
                                                listener.onAdError(CODE_SERVER_ERROR, "Ad load failed!");
                                        }
                                    });
                        }
                        break;
                    case 2:
                        // On the AdMob path the interstitial is built from the config's unit id
                        // and loaded at once; its own listener reports loaded or error instead of
                        // this callback.
                        createInterstitial(activity, adConfig.getAdmobAdUnit());
                        loadInterstitial();
                        break;
                    default:
                        status = Status.ERROR;
                        if (listener != null) {
                            // Falls back to a generic message when the config carries no error
                            // text.
                            String errorTips = "Error!!!";
                            if (adConfig.hasError())
                                errorTips = adConfig.getError();
                            listener.onAdError(CODE_SERVER_ERROR, errorTips);
                        }
                        break;
                }
            } catch (Exception e) {
                // Any exception thrown while reading, parsing or dispatching is reported as
                // CODE_PARSE with the exception's message.
                status = Status.ERROR;
                if (listener != null) {
                    listener.onAdError(CODE_PARSE, e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            try {
                // Transport failure of the config request; the throwable's message goes to the
                // listener with code 101.
                status = Status.ERROR;
                if (listener != null) {
                    listener.onAdError(101, t.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void show() {
        try {
            // The connection is checked again because show() may run long after load().
            if (!AppUtils.isNetworkConnected(this.activity)) {
                this.status = Status.ERROR;
                if (this.listener != null) {
                    this.listener.onAdError(CODE_NETWORK, "please check your network!");
                }
                return;
            }
            // adConfig is null until a config response has parsed, so calling show() before that
            // reports an error.
            if (this.adConfig == null) {
                this.status = Status.ERROR;
                if (this.listener != null) {
                    this.listener.onAdError(101, "Double loaded , again!!");
                }
                return;
            }
            // The path is chosen by the same config status that load() acted on.
            if (adConfig.getStatus() == 2) {
                showInterstitial();
            } else if (adConfig.getStatus() == 1) {
                // The banner dialog is shown only when isLoaded() holds and no dialog is on
                // screen; otherwise the call does nothing.
                if (isLoaded() && !isShowing()) {
                    showDialog();
                }

            } else {
                this.status = Status.ERROR;
                if (this.listener != null) {
                    this.listener.onAdError(CODE_NETWORK, "Connection error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.status = Status.ERROR;
            if (this.listener != null) {
                this.listener.onAdError(CODE_SERVER_ERROR, "Ad load failed!");
            }
        }
    }

    @Override
    protected boolean isShowing() {
        boolean showing = false;
        try {
            // dialog is null before the first showDialog().
            showing = dialog != null && dialog.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showing;
    }

    @Override
    protected void release() {
        try {
            // Dismissing an open dialog fires the OnDismissListener set in showDialog(), so
            // release() also reports onAdClosed.
            if (dialog != null)
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog() {
        try {
            dialog = null;
            // Popup types 1 and 3 build an AutoScrollDialog, 2 and 4 an AdBannerDialog and 5 a
            // ViewPagerDialog; any other value leaves dialog null and is reported as an error
            // below.
            switch (adConfig.getPopupType()) {
                case 1:
                    dialog = new AutoScrollDialog(activity, adConfig);
                    break;
                case 2:
                    dialog = new AdBannerDialog(activity, adConfig);
                    break;
                case 3:
                    dialog = new AutoScrollDialog(activity, adConfig);
                    break;
                case 4:
                    dialog = new AdBannerDialog(activity, adConfig);
                    break;
                case 5:
                    dialog = new ViewPagerDialog(activity, adConfig);
                    break;
            }
            if (dialog == null) {
                this.status = Status.ERROR;
                if (this.listener != null) {
                    this.listener.onAdError(101, "Ad load failed!");
                }
                return;
            }
            // Listeners are attached before show() so the opening is reported.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onAdOpened();
                    }
                    //告诉后台已经发送了展示
                    try {
                        // The impression is posted only once the dialog is actually on screen; a
                        // failure here is swallowed and does not affect the ad.
                        NetUtils.postAsync(activity, adConfig.getSaveImpUrl(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-GIF data is decoded and scaled to the size computeFitSize returns for this activity; GIF
     * bytes go unscaled to the GifImageView, which animates them.
     */
    @Override
    void displayImage(Activity activity, byte[] data, GifImageView imageView) {
        try {
            if (!BlurUtils.isGif(data)) {
                Bitmap srcBitmap = AppUtils.decodeBitmap(data);
                float[] fitSize = AppUtils.computeFitSize(activity, srcBitmap);
                // fitSize holds width then height as floats; the casts drop any fraction.
                int reqWidth = (int) fitSize[0];
                int reqHeight = (int) fitSize[1];
                imageView.setImageBitmap(Bitmap.createScaledBitmap(srcBitmap, reqWidth, reqHeight, true));
            } else {
                imageView.setBytes(data);
                imageView.startAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A fresh InterstitialAd is created each time the config selects AdMob, replacing any earlier
     * one.
     */
    private void createInterstitial(Activity activity, String adUnitId) {
        try {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(adUnitId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial() {
        try {
            // An ad that is already loaded is not requested again; the listener is set before
            // loadAd so no callback is missed.
            if (interstitialAd != null && !interstitialAd.isLoaded()) {
                AdRequest request = new AdRequest.Builder().build();

                // Status moves to LOADING here and on to LOADED or ERROR from the AdMob callbacks.
                status = Status.LOADING;

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        status = Status.ERROR;
                        if (listener != null) {
                            // AdMob's error code is passed through unchanged as the listener code.
                            listener.onAdError(i, "Admob error");
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        status = Status.LOADED;
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (listener != null) {
                            listener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }
                });
                interstitialAd.loadAd(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInterstitial() {
        try {
            // Showing before AdMob has loaded does nothing and reports nothing.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Banner image URLs of the current config
    public ArrayList<String> getImageUrls() {
        // If no config has loaded yet, adConfig is null, the exception is printed and an empty
        // list is returned.
        ArrayList<String> urls = new ArrayList<String>();
        try {
            for (BannerItem bannerItem : adConfig.getBanners()) {
                urls.add(bannerItem.getBannerUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

}
