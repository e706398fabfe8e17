/*
 * Shows the connected scene: a background, a star image placed over it, and a frame that holds a
 * native ad. Construction inflates the layout, keeps the star positioned against the background on
 * each layout pass, and starts loading the ad at once. isAdLoaded and isNeedShow together decide
 * when the ad frame appears. showAdView may come before or after the load finishes, and the frame
 * turns visible once both flags are true. Hiding the view or calling hideAdView drops the pending
 * request.
 */
package co.belvodex.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.common.util.DisplayUtils;

import co.belvodex.ad.NativeAdHelper;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

public class RocketSuccessView extends RelativeLayout {

	private FrameLayout mFrameAdView;

	/**
	 * Set only by the load callback and never reset.
	 */
	private boolean isAdLoaded;

	/**
	 * Records that a caller wants the ad shown; showAdView sets it and hideAdView clears it.
	 */
	private boolean isNeedShow;

	private ImageView mImageBg;

	private ImageView mImageStar;

	private Context mContext;

	public RocketSuccessView(Context context) {
		super(context);
		init(context);
	}

	public RocketSuccessView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RocketSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		if (context == null) {
			return;
		}
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.rocket_success_view, this);
		mImageStar = findViewById(R.id.img_rocket_star);
		mImageBg = findViewById(R.id.img_rocket_bg);
		// The listener is never removed, so the star's margins are recomputed from the
		// background's size on every layout pass. With a 400x300 background and dpToPx returning 20,
		// the margins are left 200 and top (300 - 20) / 4 = 70.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(mImageBg.getWidth() / 2,
						(mImageBg.getHeight() - DisplayUtils.dpToPx(CommonApplication.getInstance(), 1)) / 4, 0, 0);
				// Setting the same margins again would request another layout pass, and so on
				// without end.
				LayoutParams current = (LayoutParams) mImageStar.getLayoutParams();
				if (current.leftMargin != params.leftMargin || current.topMargin != params.topMargin) {
					mImageStar.setLayoutParams(params);
				}
			}
		});
		initAdView();
	}

	private void initAdView() {
		mFrameAdView = findViewById(R.id.ll_ad_native_view);
		loadWithShowAdView();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// INVISIBLE and GONE both hide the ad frame and drop the pending show request, so a later
		// load does not reveal the ad inside a hidden view.
		if (visibility != VISIBLE) {
			hideAdView();
		}
	}

	public void changeImageResource(int resId) {
		// An OutOfMemoryError here is caught and ignored, so the call simply returns.
		try {
			mImageStar.setImageResource(resId);
		} catch (OutOfMemoryError e) {
		}
	}

	public ImageView getStarImg() {
		return mImageStar;
	}

	/**
	 * Once isAdLoaded is true, NativeAdHelper.loadAd is not called again.
	 */
	public void loadWithShowAdView() {
		if (isAdLoaded) {
			return;
		}
		NativeAdHelper.loadAd(getContext(), mFrameAdView, new NativeAdHelper.AdLoadedListener() {
			@Override
			public void onAdLoaded() {
				isAdLoaded = true;
				if (isNeedShow) {
					showAdView();
				}
			}
		});
	}

	public void showAdView() {
		// isNeedShow is set even when the ad has not loaded yet, so the load callback shows it
		// later.
		if (isAdLoaded && mFrameAdView.getVisibility() != VISIBLE) {
			mFrameAdView.setVisibility(VISIBLE);
		}
		isNeedShow = true;
	}

	public void hideAdView() {
		mFrameAdView.setVisibility(GONE);
		isNeedShow = false;
	}

	private void startAdAnimation() {
	}
}
