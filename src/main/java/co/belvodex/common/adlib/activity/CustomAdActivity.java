/*
 * Shows a full-screen promotion for another app, using a CustomAppPushBean passed in the launching
 * intent, and reports what happens to the static listener held by CustomAdManager. onCreate reads
 * the bean and fires onAdShow, then wires up the views; a missing bean or image URL finishes the
 * activity at once. Tapping the image reports click code 1 and tapping the button reports code 2,
 * and each opens the landing URL with a suffix naming the tapped element; the close view only
 * finishes. onDestroy reports onAdClose and clears the static listener.
 */
package co.belvodex.common.adlib.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.manager.custom.CustomAdManager;
import co.belvodex.common.util.ImageLoader;
import co.belvodex.common.util.LinkOpener;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * @描述: 自定义应用推广图片显示Activity
 */

public class CustomAdActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView appPushImage;
    private ImageView defaultImage;
    private TextView appPushButton;
    private CustomAppPushBean appPushBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_ad_activity);
        // The bean must be loaded before initViews, which finishes the activity when the bean is
        // absent.
        loadIntentData();
        initViews();
    }

    /**
     * 解析必要的数据
     */
    private void loadIntentData() {
        if (getIntent() != null) {
            appPushBean = (CustomAppPushBean) getIntent().getSerializableExtra(CustomAdManager.EXTRA_APP_PUSH_BEAN);
            if (CustomAdManager.listener != null)
                CustomAdManager.listener.onAdShow();
        }
    }

    private void initViews() {
        defaultImage = findViewById(R.id.img_app_default);
        appPushImage = findViewById(R.id.img_app_push);
        appPushButton = findViewById(R.id.tv_app_push);
        if (appPushBean == null)
            finish();
        else {
            if (TextUtils.isEmpty(appPushBean.getAppImageUrl()))
                finish();
            else {
                // onResourceReady hides the default image and reveals the loaded one. Both
                // callbacks return false, so Glide still applies the result to the target itself.
                ImageLoader.loadImage(this, appPushImage, appPushBean.getAppImageUrl(), R.drawable.app_push_default, new RequestListener() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                        defaultImage.setVisibility(View.GONE);
                        appPushImage.setVisibility(View.VISIBLE);
                        return false;
                    }
                });
                appPushButton.setText(appPushBean.getBtnDesc());
                appPushImage.setOnClickListener(this);
                appPushButton.setOnClickListener(this);
                findViewById(R.id.img_app_push_close).setOnClickListener(this);
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the static listener after reporting close keeps this listener from receiving a
        // second close event from a later destroy.
        if (CustomAdManager.listener != null) {
            CustomAdManager.listener.onAdClose();
            CustomAdManager.listener = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_app_push) {
            if (CustomAdManager.listener != null)
                CustomAdManager.listener.onAdClick(1);
            // The suffix identifies the tapped element. For example, a landing URL "abc" opens as
            // "abcimg" here and as "abcbtn" from the button.
            LinkOpener.openUrl(this, appPushBean.getLandingUrl() + "img");
        } else if (id == R.id.tv_app_push) {
            if (CustomAdManager.listener != null)
                CustomAdManager.listener.onAdClick(2);
            LinkOpener.openUrl(this, appPushBean.getLandingUrl() + "btn");
        } else if (id == R.id.img_app_push_close) {
            finish();
        }
    }
}
