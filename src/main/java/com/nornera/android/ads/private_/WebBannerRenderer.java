/*
 * Shows markup banner ads in an AdWebView that is added once to the ad container and reused for
 * each later ad. The view's listener turns web view events into the renderer's ready, error and
 * click notifications, and onDestroy tears the view down before the base renderer. Smart banners
 * are sized from the type they resolve to on the device and centered with equal side margins.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout.LayoutParams;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.ads.AdError;
import com.nornera.android.ads.AdType;
import com.nornera.android.ads.R;
import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.ads.core.AdContentView;
import com.nornera.android.ads.core.AdViewRenderer;
import com.nornera.android.ads.core.AdWebViewListener;
import com.nornera.android.ads.core.ErrorReporting;
import com.nornera.android.ads.views.AdWebView;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.Logger;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ScreenUtils;

/**
 * Renderer implementation that handles web banner types.
 */
public class WebBannerRenderer extends AdViewRenderer<MarkupAdvertisement>
{

  private static final String TAG = LogTags.getTag(WebBannerRenderer.class);
  private AdWebView webView;

  public WebBannerRenderer(AdContentView adContentView)
  {
    super(adContentView);
  }

  @Override
  @VisibleForTesting
  protected void bindAd(@NonNull final AdContentView viewAd, @NonNull final MarkupAdvertisement ad)
  {
    // Only the first bind creates and adds the view, so the layout params come from the first ad's
    // type; later ads of any type load into the same view at the same size.
    if (webView == null)
    {
      webView = new AdWebView(viewAd.getContext());
      webView.setAdWebViewClient(webViewListener);
      webView.setContainer(viewAd);

      LayoutParams layoutParams = createLayoutParams(viewAd.getContext(), ad.getAdType());
      viewAd.addView(webView, layoutParams);
    }
    webView.loadAd(ad);
  }

  private static LayoutParams createLayoutParams(Context context, AdType adType)
  {
    LayoutParams layoutParams;
    if (adType == AdType.SMART_BANNER)
    {
      AdType functionalAdType = adType.getFunctionalAdType(context);
      layoutParams = new LayoutParams(
          functionalAdType.getWidthPx(context),
          functionalAdType.getHeightPx(context),
          Gravity.CENTER);

      // Example: a screen 1080 px wide and a resolved width of 728 px give (1080-728)/2 = 176 px
      // on each side; a resolved width as wide as the screen or wider gives no margins.
      int horizontalMargins = ((int) ScreenUtils.getScreenSize(context).getWidth() - functionalAdType.getWidthPx(context)) / 2;

      if (horizontalMargins > 0)
      {
        layoutParams.setMargins(horizontalMargins, 0, horizontalMargins, 0);
      }
    } else
    {
      int width = adType.getWidthPx(context);
      int height = adType.getHeightPx(context);
      // A zero or negative size in a dimension makes the view fill the parent in that dimension.
      width = width > 0 ? width : LayoutParams.MATCH_PARENT;
      height = height > 0 ? height : LayoutParams.MATCH_PARENT;
      layoutParams = new LayoutParams(width, height, Gravity.CENTER);
    }
    return layoutParams;
  }

  @Override
  public void onDestroy()
  {
    if (webView != null)
    {
      webView.destroy();
    }

    super.onDestroy();
  }

  private AdWebViewListener webViewListener = new AdWebViewListener()
  {
    // Belongs to this renderer's listener, so the texture background is set on the container at
    // most once per renderer.
    private boolean smartBannerApplied;

    @Override
    public void onAdRendered(@NonNull AdWebView adWebView)
    {
      AdContentView container = getAdContentView();
      if (container != null)
      {
        if (adWebView.getAd().getAdType() == AdType.SMART_BANNER && !smartBannerApplied)
        {
          container.setBackgroundResource(R.drawable.ilm_smart_banner_texture);
          smartBannerApplied = true;
        }
        // Redraws only when attached; notifyAdReady below runs even when there is no container.
        if (container.isAttachedToWindow())
        {
          container.invalidate();
        }
      }

      notifyAdReady(adWebView.getAd());
    }

    @Override
    public void onAdFailed(@NonNull AdWebView adWebView, @NonNull AdError adError, final String errorMessage, final String failingUrl)
    {
      notifyAdError(adError);
    }

    @Override
    public boolean onAdClicked(@NonNull AdWebView adWebView, final String url, final boolean userClick)
    {
      try
      {
        Preconditions.checkNotNull(adWebView.getAd(), "AdView ad");

        // Clicks that are not user clicks are only logged, not reported; any error from the check
        // or the notification goes to the critical error reporter instead of being thrown.
        if (userClick)
        {
          notifyAdClicked(adWebView.getAd(), AdClickUrl.create(adWebView.getAd(), url));
        } else
        {
          Logger.logInfo("Click dismissed because the AdView was not recently touched.");
        }

      } catch (Throwable throwable)
      {
        CriticalErrorManager.notifyError(TAG, throwable, ErrorReporting.Config.ADS, true);
      }

      // True is returned in every case, including when an error was caught.
      return true;
    }
  };

}
