package cloud.zentetro.compat.moremenu;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cloud.zentetro.common.activity.BaseActivity;
import cloud.zentetro.common.init.ToolbarTheme;
import cloud.zentetro.common.util.DisplayUtils;
import cloud.zentetro.compat.theme.HomeTheme;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * The base of the screens with the slide menu: a toolbar in ToolbarTheme's colours that shows the
 * title, an app name symbol, an ads icon (a Lottie animation in its container) and an action image
 * on the right, and a content area below it that takes the screen's own layout.
 */
public class SlideMenuBaseActivity extends BaseActivity {

    private ImageView appNameSymbolImg;
    private ImageView rightActionImg;
    private View adsExtendContainer;
    private LottieAnimationView rightAdsLottie;
    private ViewGroup contentLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.slide_menu_base_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        appNameSymbolImg = (ImageView) findViewById(R.id.toolbar_app_name_symbol);
        rightActionImg = (ImageView) findViewById(R.id.toolbar_right_action);
        adsExtendContainer = findViewById(R.id.toolbar_ads_extend_container);
        rightAdsLottie = (LottieAnimationView) findViewById(R.id.toolbar_right_ads_lottie);
        contentLayout = (ViewGroup) findViewById(R.id.slide_menu_content);

        toolbar.setBackgroundColor(getResources().getColor(ToolbarTheme.getBackgroundColor()));
        toolbar.setTitleTextColor(getResources().getColor(ToolbarTheme.getTitleColor()));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(ToolbarTheme.getStatusBarColor()));
        }
        contentLayout.setBackgroundColor(getResources().getColor(HomeTheme.getBackgroundColor()));
        setSupportActionBar(toolbar);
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
