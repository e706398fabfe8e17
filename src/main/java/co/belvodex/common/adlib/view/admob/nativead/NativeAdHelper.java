package co.belvodex.common.adlib.view.admob.nativead;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import co.belvodex.common.adlib.manager.AdManager;
import co.belvodex.common.adlib.manager.listener.AdLoadListener;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Hands out the preloaded AdMob native ad and fills the ad views of its format.
 */
public class NativeAdHelper {

    /**
     * Hands the native ad kept by {@link AdManager} to the listener of its format. With no ad
     * kept, the load listener is left with AdManager, which tells it once an ad has loaded.
     */
    public static void loadNativeAd(NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener,
                                    NativeContentAd.OnContentAdLoadedListener contentListener,
                                    AdLoadListener adLoadListener) {
        NativeAd ad = AdManager.getInstance().takeAd(AdManager.NATIVE_AD_ID);
        if (ad instanceof NativeAppInstallAd) {
            appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd) {
            contentListener.onContentAdLoaded((NativeContentAd) ad);
        } else {
            AdManager.getInstance().addListener(adLoadListener);
        }
    }

    /**
     * Fills the views of an app install ad: the headline in the title colour, the other texts in
     * the sub colour. The view is then bound to the ad.
     */
    public static void populateAppInstallAdView(NativeAppInstallAd ad, NativeAppInstallAdView adView,
                                                @ColorRes int titleColor, @ColorRes int subColor) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        ImageView imageView = adView.findViewById(R.id.appinstall_image);
        adView.setImageView(imageView);

        setText(adView.getHeadlineView(), ad.getHeadline(), titleColor);
        setText(adView.getBodyView(), ad.getBody(), subColor);
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        setImage(adView.getIconView(), ad.getIcon());
        setFirstImage(imageView, ad.getImages());
        adView.setNativeAd(ad);
    }

    /**
     * Fills the views of a content ad, coloured as in
     * {@link #populateAppInstallAdView(NativeAppInstallAd, NativeAppInstallAdView, int, int)}.
     */
    public static void populateContentAdView(NativeContentAd ad, NativeContentAdView adView,
                                             @ColorRes int titleColor, @ColorRes int subColor) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setImageView(adView.findViewById(R.id.contentad_image));

        setText(adView.getHeadlineView(), ad.getHeadline(), titleColor);
        setText(adView.getBodyView(), ad.getBody(), subColor);
        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
        setImage(adView.getLogoView(), ad.getLogo());
        setFirstImage((ImageView) adView.getImageView(), ad.getImages());
        adView.setNativeAd(ad);
    }

    /**
     * An empty text hides its view.
     */
    private static void setText(View view, CharSequence text, @ColorRes int color) {
        TextView textView = (TextView) view;
        textView.setTextColor(ContextCompat.getColor(view.getContext(), color));
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing image hides its view.
     */
    private static void setImage(View view, NativeAd.Image image) {
        if (image == null) {
            view.setVisibility(View.GONE);
        } else {
            ((ImageView) view).setImageDrawable(image.getDrawable());
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void setFirstImage(ImageView view, List<NativeAd.Image> images) {
        setImage(view, images == null || images.isEmpty() ? null : images.get(0));
    }
}
