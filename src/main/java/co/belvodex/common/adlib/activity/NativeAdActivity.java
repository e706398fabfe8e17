/*
 * Shows a full-screen native AdMob ad held statically in NativeAdManager. start launches the
 * activity in a new task. onCreate inflates one of two ViewStubs according to the ad's format,
 * binds the ad's assets into that view and reports onAdShow; if there is no usable ad, it finishes
 * right away instead. finish is overridden to report onAdClose and call NativeAdManager.release,
 * and back presses and the close view both go through it. Clicks on any other view given this
 * listener are reported as ad clicks.
 */
package co.belvodex.common.adlib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import co.belvodex.common.adlib.bean.NativeAdManager;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * @描述: 全屏显示的admob --native ad页面
 */

public class NativeAdActivity extends AppCompatActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,NativeAdActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-activity context, such as an
        // application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.native_ad_full_screen_layout);
        initAd();
    }

    private void initAd() {
        NativeAd nativeAd = NativeAdManager.nativeAd;
        // Only the stub matching the ad format is inflated. A null ad or any other ad type falls
        // through to finish.
        if (nativeAd != null && nativeAd instanceof NativeContentAd) {
            NativeContentAdView adView = (NativeContentAdView) ((ViewStub) findViewById(R.id.view_admob_native_content)).inflate();
            populateContentAd(adView,NativeAdManager.nativeAd);
        }else if(nativeAd != null && nativeAd instanceof NativeAppInstallAd){
            NativeAppInstallAdView adView = (NativeAppInstallAdView) ((ViewStub) findViewById(R.id.view_admob_native_install)).inflate();
            populateAppInstallAd(adView,NativeAdManager.nativeAd);
        }else{
            finish();
            // Returning here skips onAdShow, but the finish call above still reports onAdClose and
            // releases the manager.
            return;
        }
        if (NativeAdManager.listener != null)
            NativeAdManager.listener.onAdShow("connect_admob_n", "");
    }


    @Override
    public void finish() {
        // The close report and release run after super.finish, on every path that calls finish,
        // including the early exit in initAd.
        super.finish();
        if (NativeAdManager.listener != null) {
            NativeAdManager.listener.onAdClose("");
        }
        NativeAdManager.release();
    }

    @Override
    public void onBackPressed() {
        // Back goes straight to the overridden finish, so a back press also reports close and
        // releases the ad.
        finish();
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     * @param adView the view to be populated
     * @param nativeContentAd the object containing the ad's assets
     */
    public void populateContentAd(NativeContentAdView adView, NativeAd nativeContentAd) {
        // If the view is missing or the ad is not a content ad, the method returns quietly and the
        // view stays unfilled.
        if(adView == null || nativeContentAd == null || !(nativeContentAd instanceof NativeContentAd))
            return;
        NativeContentAd contentAd = (NativeContentAd) nativeContentAd;
        // Each asset view is registered with the ad view before it is filled. The getters below
        // return these same registered views.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(contentAd.getHeadline());
        // An empty body hides its view instead of leaving a blank gap.
        if (!TextUtils.isEmpty(contentAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(contentAd.getBody());
        } else {
            adView.getBodyView().setVisibility(View.GONE);
        }
        ((TextView) adView.getCallToActionView()).setText(contentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(contentAd.getAdvertiser());
        List<NativeAd.Image> images = contentAd.getImages();
        // Only the first image is shown. An empty list leaves the image view as inflated.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        // The logo may be null.
        NativeAd.Image logoImage = contentAd.getLogo();
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        //关闭按钮
        adView.findViewById(R.id.iv_admob_native_close).setOnClickListener(this);
        // The ad is attached last, after every asset view has been registered and filled.
        adView.setNativeAd(contentAd);
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param adView the view to be populated
     * @param nativeAppInstallAd the object containing the ad's assets
     */
    public void populateAppInstallAd(NativeAppInstallAdView adView, NativeAd nativeAppInstallAd) {
        if(adView == null || nativeAppInstallAd == null || !(nativeAppInstallAd instanceof NativeAppInstallAd))
            return;
        NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAppInstallAd;
        // The video controller's hasVideoContent decides below whether the media view or the plain
        // image view is used.
        VideoController videoController = appInstallAd.getVideoController();
        // Create a new VideoLifecycleCallbacks object and pass it to the VideoController. The
        // VideoController will call methods on this object when events occur in the video
        // lifecycle.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));
        ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());

        if (!TextUtils.isEmpty(appInstallAd.getBody())) {
            ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
        } else {
            adView.getBodyView().setVisibility(View.GONE);
        }
        ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(appInstallAd.getIcon().getDrawable());
        MediaView mediaView = adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = adView.findViewById(R.id.appinstall_image);

        // Exactly one of the two main views stays visible. With video, the MediaView is registered
        // and the image is hidden; without video, the image view is registered and filled with the
        // first image, and the MediaView is hidden.
        if(videoController.hasVideoContent()){
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }else{
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            List<NativeAd.Image> images = appInstallAd.getImages();
            if (images.size() > 0) {
                mainImageView.setImageDrawable(images.get(0).getDrawable());
            }
        }


        // These assets may be missing, so check before trying to display them.
        if (appInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the space these views take, so the layout does not
            // shift when price, store or rating is absent.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
        }
        if (appInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
        }
        if (appInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        //关闭按钮
        adView.findViewById(R.id.iv_admob_native_close).setOnClickListener(this);
        // Assign native ad object to the native view.
        adView.setNativeAd(appInstallAd);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close view finishes the screen. Any other view using this listener counts as a
        // click, with the fixed placement name and index 0.
        if(id == R.id.iv_admob_native_close){
            finish();
        }else{
            if(NativeAdManager.listener != null)
                NativeAdManager.listener.onAdClick("connect_admob_n","",0);
        }
    }

}
