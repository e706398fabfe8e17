/*
 * Shows a full-screen popup of banner images in a looping, auto-scrolling pager with a page
 * indicator and a close button. onCreate builds a BannerPagerAdapter over the config's banners and
 * passes root touches to a gesture detector made in the constructor. Once LayoutUtils reports that
 * the pager is ready, the pager is sized to the first banner's image plus a density-scaled margin
 * that depends on orientation. This is unlike AdBannerDialog, which sizes its pager in show().
 */
package com.caldaza.ads.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.adapters.BannerPagerAdapter;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.model.PopupConfig;
import com.caldaza.ads.helper.autoscrollviewpager.AutoScrollViewPager;
import com.caldaza.ads.utils.AdSettings;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.DialogTapListener;
import com.caldaza.ads.utils.LayoutUtils;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;

public class AutoScrollDialog extends BaseDialog {
    private final String TAG = AutoScrollDialog.class.getSimpleName();

    protected View rootView;
    protected ImageButton closeButton;
    protected AutoScrollViewPager viewPager;
    private ArrayList<BannerItem> adItems;
    private MobIndicator indicator;
    private boolean loop;

    private BannerPagerAdapter adapter;
    private GestureDetector gestureDetector;

    public AutoScrollDialog(Activity activity, PopupConfig adConfig) {
        super(activity, adConfig);

        // The detector is created before onCreate because the root touch listener registered there
        // uses it.
        this.gestureDetector = new GestureDetector(activity, new DialogTapListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.dialog_popup_1_3_);

            // loop must be set before the adapter is built, since the adapter takes it as a
            // constructor argument.
            this.loop = true;

            this.rootView = this.findViewById(R.id.layout_root);
            this.closeButton = this.findViewById(R.id.btn_close);
            this.adItems = adConfig.getBanners();
            this.viewPager = this.findViewById(R.id.view_pager);

            this.adapter = new BannerPagerAdapter(this.adItems, this.loop, this);
            this.viewPager.setAdapter(this.adapter);

            this.indicator = this.findViewById(R.id.layout_indicator);
            this.indicator.setViewPager(this.viewPager);

            // Returns true to consume the touch once the detector has seen it; if the detector
            // throws, it returns false, so the event is left to other handlers.
            this.rootView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    try {
                        gestureDetector.onTouchEvent(motionEvent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }

                    return true;
                }
            });

            this.closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A positive autoSlide becomes the scroll interval; zero or negative leaves the pager
            // still until the user swipes.
            if (adConfig.getAutoSlide() > 0) {
                this.viewPager.setInterval(adConfig.getAutoSlide());
                this.viewPager.startAutoScroll();
            }

            // Sizing waits for this callback, so the layout params it changes belong to a pager
            // that is already in the view tree.
            LayoutUtils.addLayoutListener(activity, this.viewPager, new LayoutUtils.LayoutCallback() {
                @Override
                public void onReady() {
                    try {
                        BannerItem adItem = adItems.get(0);

                        if (adItem == null) {
                            return;
                        }

                        byte[] bitmapData = adItem.getImageBytes();
                        // The full-screen flag is always true here, whatever the orientation,
                        // unlike AdBannerDialog.
                        float[] size = BlurUtils.loadImage(activity, bitmapData, null, true);
                        // A zero or negative image width leaves the pager's layout size as it is.
                        if ((int)size[0] <= 0) {
                            return;
                        }
                        int orientation = AdSettings.getOrientation(activity);

                        ViewGroup.LayoutParams params = viewPager.getLayoutParams();

                        // Portrait adds 24 dp to the width and 84 dp to the height, while
                        // landscape adds 34 dp to each. For example, at density 2.0 a 600x400
                        // image gives 648x568 in portrait and 668x468 in landscape.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            params.width = (int)(size[0] + AdSettings.getDensity(activity) * 24.0F);
                            params.height = (int)(size[1] + AdSettings.getDensity(activity) * 84.0F);
                        } else {
                            params.width = (int)(size[0] + AdSettings.getDensity(activity) * 34.0F);
                            params.height = (int)(size[1] + AdSettings.getDensity(activity) * 34.0F);
                        }

                        viewPager.setLayoutParams(params);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls super.show(), so all sizing is left to the layout callback set up in onCreate.
     */
    @Override
    public void show() {
        super.show();
    }
}
