package cloud.zentetro.compat.moremenu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.init.ToolbarTheme;
import cloud.zentetro.common.more.faq.FaqActivity;
import cloud.zentetro.common.more.rating.RateUsHelper;
import cloud.zentetro.common.util.DisplayUtils;
import cloud.zentetro.compat.action.ActionNavigator;
import cloud.zentetro.compat.theme.HomeTheme;
import cloud.zentetro.compat.theme.SlideMenuTheme;

import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;
import co.belvodex.common.slidingrootnav.util.ActionBarToggleAdapter;
import co.belvodex.common.slidingrootnav.util.HiddenMenuClickConsumer;
import co.belvodex.share.ShareActivity;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * The base of the screens with the slide menu: a toolbar in ToolbarTheme's colours that shows the
 * menu toggle, the title, an app name symbol, an ads icon (a Lottie animation in its container)
 * and an action image on the right, and a content area below it that takes the screen's own
 * layout. The menu (in SlideMenuTheme's colours) lies behind the screen, which the toggle or a
 * drag slides aside; its entries open the server list, the share page, the FAQ and the app's page
 * in the store.
 */
public class SlideMenuBaseActivity extends BaseActivity {

    private ImageView appNameSymbolImg;
    private ImageView rightActionImg;
    private View adsExtendContainer;
    private LottieAnimationView rightAdsLottie;
    private ViewGroup contentLayout;
    private SlidingRootNavLayout slideMenuLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.slide_menu_base_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        appNameSymbolImg = findViewById(R.id.toolbar_app_name_symbol);
        rightActionImg = findViewById(R.id.toolbar_right_action);
        adsExtendContainer = findViewById(R.id.toolbar_ads_extend_container);
        rightAdsLottie = findViewById(R.id.toolbar_right_ads_lottie);
        contentLayout = findViewById(R.id.slide_menu_content);

        toolbar.setBackgroundColor(getResources().getColor(ToolbarTheme.getBackgroundColor()));
        toolbar.setTitleTextColor(getResources().getColor(ToolbarTheme.getTitleColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(ToolbarTheme.getStatusBarColor()));
        }
        contentLayout.setBackgroundColor(getResources().getColor(HomeTheme.getBackgroundColor()));
        setSupportActionBar(toolbar);
        initSlideMenu(toolbar);
    }

    /**
     * Puts the hidden-menu click consumer between the menu and the screen, lets the toolbar's
     * toggle drive the menu, and themes and wires the menu's entries.
     */
    private void initSlideMenu(Toolbar toolbar) {
        slideMenuLayout = findViewById(R.id.slide_menu_layout);
        HiddenMenuClickConsumer clickConsumer = new HiddenMenuClickConsumer(this);
        clickConsumer.setMenuHost(slideMenuLayout);
        slideMenuLayout.addView(clickConsumer, 1);

        ActionBarToggleAdapter toggleAdapter = new ActionBarToggleAdapter(this);
        toggleAdapter.setAdaptee(slideMenuLayout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, toggleAdapter, toolbar,
                R.string.slide_menu_open, R.string.slide_menu_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(ToolbarTheme.getTitleColor()));
        toggle.syncState();

        findViewById(R.id.slide_menu).setBackgroundColor(getResources().getColor(SlideMenuTheme.getBackgroundColor()));
        findViewById(R.id.slide_menu_header).setBackgroundColor(getResources().getColor(SlideMenuTheme.getHeaderColor()));
        ((TextView) findViewById(R.id.slide_menu_app_name))
                .setTextColor(getResources().getColor(SlideMenuTheme.getHeaderTextColor()));
        View.OnClickListener entryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSlideMenuEntryClick(v.getId());
            }
        };
        int[] entries = {R.id.slide_menu_server_list, R.id.slide_menu_share, R.id.slide_menu_faq,
                R.id.slide_menu_rate_us};
        for (int id : entries) {
            TextView entry = findViewById(id);
            entry.setTextColor(getResources().getColor(SlideMenuTheme.getTextColor()));
            entry.getCompoundDrawables()[0].mutate().setColorFilter(
                    getResources().getColor(SlideMenuTheme.getIconColor()), PorterDuff.Mode.SRC_IN);
            entry.setOnClickListener(entryListener);
        }
    }

    /**
     * Closes the menu and opens what the entry names.
     */
    private void onSlideMenuEntryClick(int id) {
        slideMenuLayout.closeMenu();
        if (id == R.id.slide_menu_server_list) {
            ActionNavigator.openServerList(this);
        } else if (id == R.id.slide_menu_share) {
            startActivity(new Intent(this, ShareActivity.class));
        } else if (id == R.id.slide_menu_faq) {
            startActivity(new Intent(this, FaqActivity.class));
        } else if (id == R.id.slide_menu_rate_us) {
            RateUsHelper.openStorePage(this);
        }
    }

    /**
     * Puts the screen's layout into the content area below the toolbar.
     */
    @Override
    public void setContentView(int layoutResID) {
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public ImageView getAppNameSymbolImg() {
        return appNameSymbolImg;
    }

    public View getAdsExtendContainer() {
        return adsExtendContainer;
    }

    public void setOnClickRightAdsListener(View.OnClickListener listener) {
        adsExtendContainer.setOnClickListener(listener);
    }

    public void setOnClickRightActionListener(View.OnClickListener listener) {
        rightActionImg.setOnClickListener(listener);
    }

    /**
     * Shows the image at sizeDp x sizeDp.
     */
    public void setToolBarRightActionImage(int resId, int sizeDp) {
        rightActionImg.setImageResource(resId);
        setSize(rightActionImg, sizeDp);
    }

    /**
     * Shows the bitmap at sizeDp x sizeDp.
     */
    public void setToolBarRightActionImage(Bitmap bitmap, int sizeDp) {
        rightActionImg.setImageBitmap(bitmap);
        setSize(rightActionImg, sizeDp);
    }

    /**
     * Plays the Lottie animation from the assets file in a loop, at sizeDp x sizeDp.
     */
    public void setToolBarRightAdsLottieFile(String assetName, int sizeDp) {
        rightAdsLottie.setAnimation(assetName);
        rightAdsLottie.setRepeatCount(LottieDrawable.INFINITE);
        setSize(rightAdsLottie, sizeDp);
        rightAdsLottie.playAnimation();
    }

    private void setSize(View view, int sizeDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = DisplayUtils.dpToPx(this, sizeDp);
        params.height = params.width;
        view.setLayoutParams(params);
    }
}
