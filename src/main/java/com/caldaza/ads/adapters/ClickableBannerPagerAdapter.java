/*
 * Supplies one ViewPager page per BannerItem, loading each banner's image bytes into the item
 * layout. The image is blurred only when AdSettings reports layout type 2. A tap on an image is
 * passed, with the tapped view, to the clickListener of the AdBannerDialog given to the
 * constructor. getBanner exposes the item at a position, falling back to a new empty BannerItem.
 */
package com.caldaza.ads.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.dialog.AdBannerDialog;
import com.caldaza.ads.dialog.BaseDialog;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.utils.AdSettings;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.views.MobImageView;

import java.util.ArrayList;

public class ClickableBannerPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference; getCount and getBanner read it directly.
     */
    private ArrayList<BannerItem> banners;
    /**
     * The dialog passed in, cast; its clickListener field receives every image tap.
     */
    private AdBannerDialog listener;
    private Activity activity;

    public ClickableBannerPagerAdapter(ArrayList<BannerItem> banners, boolean loop,
                                       BaseDialog dialog) {
        this.banners = banners;
        // dialog must be an AdBannerDialog; any other BaseDialog throws ClassCastException here.
        listener = (AdBannerDialog) dialog;
        activity = dialog.getActivity();
    }

    @Override
    public int getCount() {
        // A null list is caught silently here, with no stack trace, and counts as zero pages.
        try {
            return banners.size();
        } catch (Exception e) {

        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_type_1_to_4,null);
        MobImageView imageView = v
                .findViewById(R.id.image_type_1_to_4);

        try {
            // A null entry throws here; the catch below leaves the view unattached but still
            // returned.
            byte[] bitmap = banners.get(position).getImageBytes();
            int type = AdSettings.getLayoutType(activity);
            // Blur flag is true only for layout type 2; any other type loads the image unblurred.
            BlurUtils.loadImage(activity, bitmap, imageView, type == 2);

            imageView.setViewListener(new MobImageView.ViewListener() {
                @Override
                public void onPress() {

                }

                @Override
                public void onLongPress(View view) {

                }

                @Override
                public void onRelease() {

                }

                @Override
                public void onImageClick(View view) {
                    LogUtils.logDebug(activity, "banner onclick");
                    // The clickListener field is read when the tap happens, not when the page is
                    // built.
                    listener.clickListener.onClick(view);
                }

                @Override
                public void onCancel() {

                }
            });

            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Returns the item at the position, or a new empty BannerItem when the index is out of range
     * or the list is null.
     */
    public BannerItem getBanner(int position) {
        try {
            return banners.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new BannerItem();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the page view created by instantiateItem.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
