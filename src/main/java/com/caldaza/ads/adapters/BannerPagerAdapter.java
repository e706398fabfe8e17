/*
 * Supplies one ViewPager page per BannerItem in the list given to the constructor, inflating the
 * shared item layout for each page and loading the banner's image bytes through BlurUtils with the
 * blur flag set. Each page view is tagged with its position. Tapping the image starts an
 * ACTION_VIEW intent for the banner's open URI and then dismisses the owning AutoScrollDialog. The
 * dialog's activity, captured at construction, is used for inflating layouts, loading images and
 * starting the intent.
 */
package com.caldaza.ads.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.dialog.AutoScrollDialog;
import com.caldaza.ads.dialog.BaseDialog;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.views.MobImageView;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference as given, so getCount reads the caller's list size on each call.
     */
    private ArrayList<BannerItem> banners;
    /**
     * Dismissed after every image tap, whether or not the intent could be started.
     */
    private AutoScrollDialog dialog;
    private boolean loop = false;
    /**
     * Taken from the dialog once in the constructor; all inflation, image loading and intent
     * starts go through it.
     */
    private Activity activity;
    /**
     * Log tag for the click debug message.
     */
    private final String tag = BannerPagerAdapter.class.getSimpleName();

    public BannerPagerAdapter(ArrayList<BannerItem> banners, boolean loop, BaseDialog dialog) {
        this.banners = banners;
        this.loop = loop;
        // dialog must be an AutoScrollDialog; any other BaseDialog throws ClassCastException here.
        this.dialog = (AutoScrollDialog) dialog;
        activity = dialog.getActivity();
    }

    @Override
    public int getCount() {
        // A null list throws inside the try and is caught, so the pager sees zero pages instead of
        // crashing.
        try {
            return banners.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view itself, so identity comparison is
        // enough.
        return view == object;
    }

    @SuppressLint("InflateParams")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, so the layout's root params are not applied; the view is
        // attached to the container further down.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_type_1_to_4,null);
        MobImageView imageView = v
                .findViewById(R.id.image_type_1_to_4);
        try {
            final BannerItem banner = banners.get(position);
            // A null entry returns the bare inflated view without adding it to the container.
            if(banner == null) return v;
            byte[] bitmap = banner.getImageBytes();
            BlurUtils.loadImage(activity, bitmap, imageView, true);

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
                    LogUtils.logDebug(activity, tag, "banner image click");
                    // Opens the banner's URI with ACTION_VIEW. The dialog is dismissed after the
                    // start, also when it fails (no URI, or no app opens it).
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, banner.getOpenUri());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    BannerPagerAdapter.this.dialog.dismiss();
                }

                @Override
                public void onCancel() {

                }
            });

            // For example, position 2 gives the tag "banner-view-2".
            String tagval = "banner-view-" + position;
            Log.d("TAG for view", tagval);
            v.setTag(tagval);

            // Added last, so if any earlier step throws, the view is returned but never attached.
            container.addView(v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the page view that instantiateItem returned for this position.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
