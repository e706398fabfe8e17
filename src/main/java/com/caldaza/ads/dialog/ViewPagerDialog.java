/*
 * Shows the config's banners in a looping GamePopupPagerAdapter pager with a page indicator.
 * Clipping to padding is turned off, so neighbouring pages can be drawn inside the horizontal
 * padding that applyPadding sets. A tap that TouchClickDetector reports on the pager, logged as a
 * click outside the ad content, dismisses the dialog, and so does the close button.
 * itemClickListener opens the current banner's URI through openAd.
 */
package com.caldaza.ads.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.viewpager.widget.ViewPager;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.adapters.GamePopupPagerAdapter;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.model.PopupConfig;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.TouchClickDetector;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;

public class ViewPagerDialog extends BaseDialog {
    private final String TAG = ViewPagerDialog.class.getSimpleName();

    private ViewPager viewPager;
    private ArrayList<BannerItem> adItems;
    private ImageButton closeButton;
    private MobIndicator indicator;
    private boolean loop;

    private GamePopupPagerAdapter adapter;
    /**
     * Set from outside, in pixels, before applyPadding is called; 0 means the pager's padding is
     * left untouched.
     */
    public int horizontalPadding;

    /**
     * The adapter's item for the current position goes to openAd with no null check; a null item
     * makes getOpenUri throw inside openAd's try, so the dialog stays open.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            openAd(adapter.getGame(viewPager.getCurrentItem()));
        }
    };

    /**
     * dismiss runs only after startActivity returns, so a failed launch prints the error and keeps
     * the dialog showing.
     */
    public void openAd(BannerItem adItem) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, adItem.getOpenUri());
            activity.startActivity(intent);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewPagerDialog(Activity activity, PopupConfig adConfig) {
        super(activity, adConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.dialog_popup_5);
            this.loop = true;
            this.adItems = adConfig.getBanners();

            // init viewpager
            this.viewPager = this.findViewById(R.id.overlap_pager);
            viewPager.setClipToPadding(false);

            // The limit equals the banner count, so every page stays created off screen; an empty
            // list asks for 0, which ViewPager raises to its minimum of 1.
            this.viewPager.setOffscreenPageLimit(this.adItems.size());
            this.adapter = new GamePopupPagerAdapter(this.adItems, this.loop, this);
            this.viewPager.setAdapter(this.adapter);

            // Taps that TouchClickDetector reports on the pager dismiss the dialog, separately
            // from item clicks handled through itemClickListener.
            TouchClickDetector.attachListener(viewPager, new TouchClickDetector.TapListener() {
                @Override
                public void onTap(View view) {
                    LogUtils.logDebug(activity, TAG, "click outside ad content");
                    dismiss();
                }
            });

            this.closeButton = this.findViewById(R.id.btn_close);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            this.indicator = this.findViewById(R.id.layout_indicator);
            this.indicator.setViewPager(this.viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pads the pager equally on the left and right with horizontalPadding. If it is called before
     * onCreate, viewPager is still null; the exception is caught and nothing changes.
     */
    public void applyPadding() {
        try {
            if (horizontalPadding == 0) {
                return;
            }

            this.viewPager.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
