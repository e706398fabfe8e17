/*
 * Shows a full-screen popup of the config's banners in a looping, auto-scrolling pager, with a
 * title and coin label that follow the selected page. onCreate binds the layout views, builds a
 * ClickableBannerPagerAdapter over the banners, attaches the indicator and starts auto-scroll when
 * the config gives a positive interval. Taps on the name area, the download area or the category
 * button open the current banner's URI and dismiss the dialog. Touches on the root go to a gesture
 * detector made in the constructor, and show() then sizes the pager to the first banner's image.
 */
package com.caldaza.ads.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.adapters.ClickableBannerPagerAdapter;
import com.caldaza.ads.model.BannerItem;
import com.caldaza.ads.model.PopupConfig;
import com.caldaza.ads.helper.autoscrollviewpager.AutoScrollViewPager;
import com.caldaza.ads.utils.AdSettings;
import com.caldaza.ads.utils.AppUtils;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.DialogTapListener;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;

/**
 * Show image + button to detail page.
 */
public class AdBannerDialog extends BaseDialog {
    private final String TAG = AdBannerDialog.class.getSimpleName();

    protected View rootView;
    protected ImageButton closeButton;
    protected AutoScrollViewPager viewPager;
    protected TextView titleText;
    protected TextView coinsText;
    protected ArrayList<BannerItem> adItems;

    private MobIndicator indicator;
    private boolean loop;

    private Button categoryButton;

    private LinearLayout nameLayout;
    private RelativeLayout downloadLayout;
    private TextView downloadText;

    private ClickableBannerPagerAdapter adapter;

    private GestureDetector gestureDetector;

    /**
     * The gesture detector is built here, before onCreate, because the root touch listener set up
     * in onCreate feeds it events; if building it throws, the error is printed and gestureDetector
     * stays null.
     */
    public AdBannerDialog(Activity activity, PopupConfig adConfig) {
        super(activity, adConfig);

        try {
            this.gestureDetector = new GestureDetector(activity, new DialogTapListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by all three tap targets: it asks the adapter for the banner at the pager's current
     * item, dismisses on a null banner, and otherwise fires ACTION_VIEW with that banner's URI.
     * Because startActivity and dismiss share one try, a failed launch leaves the dialog open.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                BannerItem adItem = adapter.getBanner(viewPager.getCurrentItem());

                if (adItem == null) {
                    dismiss();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, adItem.getOpenUri());
                activity.startActivity(intent);
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // The layout must be set before any findViewById call, or every lookup returns null
            // and the first listener call throws into the catch below.
            setContentView(R.layout.dialog_popup_2_4_);

            this.rootView = this.findViewById(R.id.layout_root);
            this.closeButton = this.findViewById(R.id.btn_close);
            this.titleText = this.findViewById(R.id.txt_game_name);
            this.coinsText = this.findViewById(R.id.txt_mobcoin);

            this.viewPager = this.findViewById(R.id.view_pager);
            this.downloadText = this.findViewById(R.id.txt_download);
            this.categoryButton = this.findViewById(R.id.btn_category_game);

            this.nameLayout = this.findViewById(R.id.layout_game_name);
            this.downloadLayout = this.findViewById(R.id.layout_game_download);

            this.nameLayout.setOnClickListener(this.clickListener);
            this.downloadLayout.setOnClickListener(this.clickListener);
            this.categoryButton.setOnClickListener(this.clickListener);

            // loop is set before the adapter is built because the adapter takes it in its
            // constructor.
            this.loop = true;

            this.adItems = this.adConfig.getBanners();

            this.adapter = new ClickableBannerPagerAdapter(this.adItems, this.loop, this);
            this.viewPager.setAdapter(this.adapter);

            this.indicator = this.findViewById(R.id.layout_indicators);
            this.indicator.setViewPager(this.viewPager);

            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            };

            // Every root touch is consumed by returning true, and each one is handed to the
            // gesture detector whose DialogTapListener holds this dialog.
            this.rootView.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    gestureDetector.onTouchEvent(motionEvent);
                    return true;
                }
            });

            // Fills the title and coins from the first banner, since no page-change event arrives
            // for the initial page.
            updateTitleAndCoins();

            this.closeButton.setOnClickListener(close);

            // In landscape, the download text gets 20 dp of right padding, but only when the first
            // banner's coin value is nonzero.
            int orientation = AdSettings.getOrientation(activity);
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (downloadText != null && adItems.get(0).getCoin() != 0) {
                    int px = AppUtils.dpToPx(activity, 20);
                    downloadText.setPadding(0,0,px,0);
                }
            }

            // A positive autoSlide is used as the scroll interval; zero or negative leaves the
            // pager still until the user swipes.
            if (adConfig.getAutoSlide() > 0) {
                this.viewPager.setInterval(adConfig.getAutoSlide());
                this.viewPager.startAutoScroll();
            }

            // update title and coins when the page changes
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // The raw pager position is passed through, and updatePage decides whether it
                    // matches a banner.
                    updatePage(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the tablet resource flag to show the full title, and otherwise shows
     * AppUtils.truncate's version. The coin label reads "+N" only for a positive coin, so 5 gives
     * "+5". Zero or negative makes it INVISIBLE, which keeps its layout space. An empty banner
     * list makes get(0) throw; the exception is caught and the texts keep their layout values.
     */
    private void updateTitleAndCoins() {
        try {
            String gameName;

            if (activity.getResources().getBoolean(R.bool.isTablet)) {
                gameName = adItems.get(0).getTitle();
            } else {
                gameName = AppUtils.truncate(adItems.get(0).getTitle());
            }

            titleText.setText(gameName);

            if (adItems.get(0).getCoin() > 0) {
                coinsText.setVisibility(View.VISIBLE);
                coinsText.setText("+" + adItems.get(0).getCoin());
            } else {
                coinsText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every index and acts only where it equals page, so a position outside 0..size-1
     * matches nothing and leaves the title and coins unchanged instead of throwing.
     */
    private void updatePage(int page) {
        try {
            for (int i = 0; i < adItems.size(); i++) {
                if (i == page) {
                    String gameName;

                    if (activity.getResources().getBoolean(R.bool.isTablet)) {
                        gameName = adItems.get(i).getTitle();
                    } else {
                        gameName = AppUtils.truncate(adItems.get(i).getTitle());
                    }

                    titleText.setText(gameName);

                    if (adItems.get(i).getCoin() > 0) {
                        coinsText.setVisibility(View.VISIBLE);
                        coinsText.setText("+" + adItems.get(i).getCoin());
                    } else {
                        coinsText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.show() runs first because the first show triggers onCreate, which creates viewPager
     * and adItems; only then is the pager resized to the first banner's image.
     */
    @Override
    public void show() {
        super.show();

        try {
            BannerItem adItem = adItems.get(0);

            if (adItem == null) {
                return;
            }

            byte[] bitmapData = adItem.getImageBytes();
            int orientation = AdSettings.getOrientation(activity);
            // fullScreen is true only in landscape, and it is passed to BlurUtils.loadImage along
            // with the image bytes.
            boolean fullScreen = (orientation == Configuration.ORIENTATION_LANDSCAPE);

            float[] size = BlurUtils.loadImage(activity, bitmapData, null, fullScreen);
            // A zero or negative width leaves the pager's layout size as it is.
            if ((int)size[0] <= 0) {
                return;
            }

            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // size holds the width and height as floats, and the casts truncate them, so 719.8
            // becomes 719 px.
            params.width = (int)size[0];
            params.height = (int)size[1];

            viewPager.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
