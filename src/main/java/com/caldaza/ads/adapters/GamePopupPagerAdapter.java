/*
 * Builds one popup page per game item, showing its title, an optional coin reward and its image.
 * The title is shortened with AppUtils.truncate unless the isTablet resource is true. The download
 * area, name area and category button all share the ViewPagerDialog's itemClickListener, while
 * tapping the image calls the dialog's openAd with that page's item. After each page is laid out,
 * the dialog's horizontalPadding is recomputed from the screen width and the loaded image width,
 * then applyPadding is called, so the page laid out last sets the value.
 */
package com.caldaza.ads.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.dialog.BaseDialog;
import com.caldaza.ads.dialog.ViewPagerDialog;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.utils.AdSettings;
import com.caldaza.ads.utils.AppUtils;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.LayoutUtils;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.views.MobImageView;

import java.util.ArrayList;

public class GamePopupPagerAdapter extends PagerAdapter {

    /**
     * Kept by reference as passed in; getCount and getGame read it directly.
     */
    private ArrayList<BannerItem> games;
    private Activity activity;
    /**
     * The dialog passed in, cast; supplies the shared click listener, openAd and the padding
     * fields.
     */
    private ViewPagerDialog listener;
    private boolean loop = false;

    public GamePopupPagerAdapter(ArrayList<BannerItem> games, boolean loop, BaseDialog dialog) {
        this.games = games;
        activity = dialog.getActivity();
        // dialog must be a ViewPagerDialog; any other BaseDialog throws ClassCastException here.
        listener = (ViewPagerDialog) dialog;
        this.loop = loop;
    }

    @Override
    public int getCount() {
        try {
            return games.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Read before the try, so an out-of-range position or a null list throws out of
        // instantiateItem itself.
        final BannerItem game = games.get(position);

        View v = LayoutInflater.from(activity).inflate(
                R.layout.dialog_popup_5_item, null);

        LinearLayout layoutGameName = v
                .findViewById(R.id.layout_game_name);
        final MobImageView imageView = v
                .findViewById(R.id.item_imageview);
        final TextView txtGameName = v
                .findViewById(R.id.txt_game_name);
        TextView txtMobcoin = v.findViewById(R.id.txt_mobcoin);
        Button btnCategoryGame = v
                .findViewById(R.id.btn_category_game);
        RelativeLayout layoutGameDownload = v
                .findViewById(R.id.layout_game_download);

        try {
            // Tablets show the full title; other devices get the truncated form.
            txtGameName.setText(activity.getResources().getBoolean(
                    R.bool.isTablet) ? game.getTitle()
                    : AppUtils.truncate(game.getTitle()));

            // For example, a coin value of 50 shows "+50"; zero or less hides the label but keeps
            // its space (INVISIBLE, not GONE).
            if(games.get(position).getCoin() > 0) {
                txtMobcoin.setVisibility(View.VISIBLE);
                txtMobcoin.setText("+" + game.getCoin());
            } else txtMobcoin.setVisibility(View.INVISIBLE);

            int type = AdSettings.getLayoutType(activity);

            TextView txtDownload = v
                    .findViewById(R.id.txt_download);

            // Uses != 0, so a negative coin value also adds the padding, unlike the > 0 check
            // above.
            if(type == 2 && game.getCoin() != 0) {

                // Adds 20 dp of right padding to the download text; skipped if the layout has no
                // such view.
                if(txtDownload != null) txtDownload.setPadding(0, 0, AppUtils.dpToPx(activity, 20), 0);
            }

            byte[] bitmap = game.getImageBytes();

            // All three click targets get the same listener object, and the tapped view is passed
            // to it.
            layoutGameDownload.setOnClickListener(listener.itemClickListener);
            layoutGameName.setOnClickListener(listener.itemClickListener);
            btnCategoryGame.setOnClickListener(listener.itemClickListener);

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
                    // Hands the item captured for this page to the dialog.
                    listener.openAd(game);
                }

                @Override
                public void onCancel() {

                }
            });

            container.addView(v);

            // The callback runs after this method has returned, so the surrounding try does not
            // cover it.
            LayoutUtils.addLayoutListener(activity, v, new LayoutUtils.LayoutCallback() {
                @Override
                public void onReady() {
                    // The width comes from the drawable's bounds, which are read only once layout
                    // is done.
                    int imageWidth = imageView.getDrawable().getBounds().width();
                    // Example: screen width 1080 and image width 580 give (1080 - 580) / 2.5 = 200
                    // pixels of padding.
                    listener.horizontalPadding = (int) ((AdSettings.getScreenWidth(activity) - imageWidth) / 2.5);
                    LogUtils.logDebug(activity, "image size", imageWidth+"");
                    listener.applyPadding();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Returns the item at the position, or a new empty BannerItem when the index is out of range
     * or the list is null.
     */
    public BannerItem getGame(int position) {
        try {
            return games.get(position);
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
