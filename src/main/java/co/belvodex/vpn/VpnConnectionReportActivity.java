/*
 * Shows a report after a VPN session: country, flag and server IP for the region, the session
 * time, and download and upload totals, all read from the launching Intent's extras, next to
 * native ads. onCreate preloads AdManager ads and the ReportTheme callback's ad, fills in the
 * report, then loadAds asks NativeAdHelper for a native ad for the ad container, and the
 * ReportTheme callback shows its own native ad in that same container. When AdManager later
 * reports the native ad, a listener runs loadAds again. onDestroy removes that listener and, on a
 * real close, shows the interstitial and calls onClose.
 */
package co.belvodex.vpn;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cloud.zentetro.compat.theme.ReportTheme;

import co.belvodex.activity.BaseActivity;
import co.belvodex.common.adlib.manager.AdManager;
import co.belvodex.common.adlib.manager.listener.AdLoadListener;
import co.belvodex.common.adlib.view.admob.nativead.NativeAdHelper;
import co.belvodex.common.country.CountryProvider;
import co.belvodex.stats.StatsTracker;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.ccdmobile.ccdbase.widget.LayoutAnimator;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VpnConnectionReportActivity extends BaseActivity {

    /**
     * The app's own ads on this screen, given to ReportTheme by the Application.
     */
    public interface AdCallback {
        void preloadAd();

        void showNativeAd(AppCompatActivity activity, ViewGroup viewGroup);

        void showInterstitialAd();

        void onClose();
    }

    private Toolbar toolbar = null;
    private ViewGroup adContainer;
    /**
     * Kept so that onDestroy and the listener itself can remove it; each loadAds call replaces it
     * with a new listener.
     */
    private AdLoadListener adLoadListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_connection_report_activity);

        AdManager.getInstance().preloadAds();
        ReportTheme.getAdCallback().preloadAd();

        initToolbar();
        showConnectionInfo();
        loadAds();
        // Must come after loadAds, which is where adContainer is assigned; before that call it is
        // still null.
        ReportTheme.getAdCallback().showNativeAd(this, adContainer);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen must not take the next loaded ad.
        AdManager.getInstance().removeListener(adLoadListener);
        // isFinishing is false when the activity is destroyed for a configuration change, so the
        // interstitial and onClose run only when the screen really closes.
        if (isFinishing()) {
            ReportTheme.getAdCallback().showInterstitialAd();
            ReportTheme.getAdCallback().onClose();
        }
    }

    private void showConnectionInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            String region = intent.getStringExtra("param_region_code");
            String ip = intent.getStringExtra("param_server_ip");
            // Missing long extras default to 0, and the report then shows 00:00:00 and 0 for both
            // totals.
            long connectedTimeInMillis = intent.getLongExtra("param_connected_milli_seconds", 0);
            long download = intent.getLongExtra("param_download_total", 0);
            long upload = intent.getLongExtra("param_upload_total", 0);
            // vpn connection report details
            CountryProvider countryProvider = CountryProvider.getInstance(this);

            String connectedCountryName = countryProvider.getCountryName(region);
            Bitmap flagBitmap = countryProvider.getFlag(region);

            // time text
            final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            // Formatting in GMT makes the millisecond count read as elapsed time rather than a
            // local clock time; 3723000 ms shows as 01:02:03.
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            String connectedCountryTime = timeFormat.format(connectedTimeInMillis);

            TextView tvConnectedCountryName = findViewById(R.id.tv_country_name);
            tvConnectedCountryName.setText(connectedCountryName);

            ImageView imgCountryFlag = findViewById(R.id.img_country_flag);
            imgCountryFlag.setImageBitmap(flagBitmap);

            TextView tvCountryIP = findViewById(R.id.tv_country_ip);
            tvCountryIP.setText(ip);

            TextView tvConnectionTime = findViewById(R.id.tv_connection_time);
            tvConnectionTime.setText(connectedCountryTime);

            TextView tvDownDataInfo = findViewById(R.id.tv_down_data_info);
            tvDownDataInfo.setText(formatDataSize(download));

            TextView tvUpDataInfo = findViewById(R.id.tv_up_data_info);
            tvUpDataInfo.setText(formatDataSize(upload));

            LayoutAnimator.animate(findViewById(R.id.main_content_layout));
        }
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.disconnected_report_page_str);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both exits, this button and Back, record the exit stat before finishing.
                        StatsTracker.onReportPageExit();
                        finish();
                    }
                });
    }

    private void loadAds() {

        adContainer = findViewById(R.id.ll_ad_native_view);

        NativeAdHelper.loadNativeAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                             @Override
                             public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                                 // An ad with no images is dropped, and the container keeps
                                 // whatever it already showed.
                                 if (ad.getImages() == null || ad.getImages().size() == 0) {
                                     return;
                                 }
                                 NativeAppInstallAdView view = (NativeAppInstallAdView)
                                         LayoutInflater.from(VpnConnectionReportActivity.this).inflate(R.layout.admob_native_install, null);
                                 try {
                                     // The view is populated before removeAllViews, so if
                                     // population throws, the exception is logged and the previous
                                     // ad view stays.
                                     NativeAdHelper.populateAppInstallAdView(ad, view, R.color.black_title, R.color.sub_black_title);
                                     // Both listeners replace the container's content, so the ad
                                     // that loads last is the one shown.
                                     adContainer.removeAllViews();
                                     adContainer.addView(view);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         }, new NativeContentAd.OnContentAdLoadedListener() {
                             @Override
                             public void onContentAdLoaded(NativeContentAd ad) {
                                 if (ad.getImages() == null || ad.getImages().size() == 0) {
                                     return;
                                 }
                                 NativeContentAdView view = (NativeContentAdView)
                                         LayoutInflater.from(VpnConnectionReportActivity.this).inflate(R.layout.admob_native_content, null);
                                 try {
                                     NativeAdHelper.populateContentAdView(ad, view, R.color.black_title, R.color.sub_black_title);
                                     adContainer.removeAllViews();
                                     adContainer.addView(view);
                                 } catch (Exception e) {
                                     e.printStackTrace();
                                 }
                             }
                         },

                adLoadListener = new AdLoadListener() {
                    @Override
                    public void onAdLoaded() {
                        // Once AdManager reports the native ad, this listener removes itself
                        // and loadAds runs again to show that ad. Removing it first keeps the
                        // reload from registering a second trigger.
                        if (AdManager.getInstance().hasAd(AdManager.NATIVE_AD_ID)) {
                            AdManager.getInstance().removeListener(this);
                            loadAds();
                        }
                    }

                    @Override
                    public void onAdFailed(int error) {
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatsTracker.onReportPageExit();
        finish();
    }

    /**
     * Turns a byte count into a whole number of 1024-byte units with no unit text: 0 or less gives
     * "0", 1 to 1023 gives "1", and 5000 gives 5000 / 1024 = 4, so "4"; larger values round down
     * the same way.
     */
    private String formatDataSize(long byteSize) {
        if (byteSize < 0 || byteSize == 0) {
            return "0";
        } else if (byteSize < 1024) {
            return "1";
        }
        return (byteSize / 1024) + "";
    }
}
