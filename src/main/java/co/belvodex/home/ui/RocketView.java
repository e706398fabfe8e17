/*
 * Animates a rocket-launch scene that follows a connection's progress, driven from outside through
 * updateRocketStatus and updateRocketStatusWithSuccess. Each status selects one step: reset,
 * lift-off, hover, or success. Success either jumps straight to the success screen or flies the
 * rocket away and slides RocketSuccessView in. mCurrentStatus is shared with every animation
 * callback, and a callback that finds DISCONNECTED resets the scene instead of advancing, so a
 * disconnect can interrupt any step. Button text and background come from updateBtnConnectStatus,
 * and clicks come through setBtnOnclickListener.
 */
package co.belvodex.home.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cloud.zentetro.base.widget.ZoomBallView;
import cloud.zentetro.common.anim.util.ScaleAnimUtils;
import cloud.zentetro.common.util.DisplayUtils;
import cloud.zentetro.common.widget.CustomTextSwitcher;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

public class RocketView extends RelativeLayout {

	public static final int ROCKET_STATUS_INIT = 1;

	public static final int ROCKET_STATUS_CONNECT_START = 2;

	public static final int ROCKET_STATUS_CONNECTING = 3;

	public static final int ROCKET_STATUS_CONNECT_SUCCESS = 4;

	public static final int ROCKET_STATUS_DISCONNECTED = 5;

	/**
	 * Starts at INIT, matching the reset that init performs, so a first INIT update is ignored.
	 */
	private int mCurrentStatus = ROCKET_STATUS_INIT;

	private LinearLayout mLlRocket;

	private ImageView mImgCloud;

	private RelativeLayout mLlConnectStatus;

	private LinearLayout mLlBtnStatusWithAds;

	private LinearLayout mLlBtnConnect;

	private TextView mBtnConnect;

	private CustomTextSwitcher mTextConnectStatus;

	private ZoomBallView mZoomBallView;

	private ImageView mImgBottomFire;

	private RelativeLayout mRlRocketView;

	private RocketPrepareView mPrepareView;

	private RocketSuccessView mSuccessView;

	/**
	 * Caller's callback, told when the fly-away success sequence finishes; it is replaced only
	 * when showAd is false.
	 */
	private Animation.AnimationListener mAnimationListener;

	private OnTouchListener mConnectBtnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Returns false in every case so the click listener still receives the event; a press
			// only adds a 200 ms shrink to 98% and back.
			if (!view.isClickable()) {
				return false;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Clearing first stops a half-finished scale, so the new one starts from a
					// known size.
					view.clearAnimation();
					ScaleAnimUtils.scale(view, 1.0f, .98f, 1.0f, .98f, 200, true, null);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					view.clearAnimation();
					ScaleAnimUtils.scale(view, .98f, 1.0f, .98f, 1.0f, 200, true, null);
					break;
			}
			return false;
		}
	};

	public RocketView(Context context) {
		super(context);
		init(context);
	}

	public RocketView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RocketView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		if (context == null) {
			return;
		}
		LayoutInflater.from(context).inflate(R.layout.rocket_status_view, this);
		mLlRocket = findViewById(R.id.ll_rocket_info);
		mImgCloud = findViewById(R.id.img_cloud);
		// Right-to-left layouts get a mirrored cloud image.
		if (DisplayUtils.isRtl()) {
			mImgCloud.setImageResource(R.mipmap.cloud_rtl);
		} else {
			mImgCloud.setImageResource(R.mipmap.cloud);
		}
		mLlConnectStatus = findViewById(R.id.ll_connect_status);
		mLlBtnStatusWithAds = findViewById(R.id.ll_btn_status_ad);
		mLlBtnConnect = findViewById(R.id.ll_btn_connect);
		mBtnConnect = findViewById(R.id.btn_connect);
		mTextConnectStatus = findViewById(R.id.txt_connect_status);
		mZoomBallView = findViewById(R.id.zoom_in_view);
		mImgBottomFire = findViewById(R.id.img_bottom_fire);
		mRlRocketView = findViewById(R.id.rl_rocket_view);
		mPrepareView = findViewById(R.id.rocket_prepare_view);
		mSuccessView = findViewById(R.id.rocket_success_view);
		// The touch feedback goes on the same container that receives clicks through
		// setBtnOnclickListener.
		mLlBtnStatusWithAds.setOnTouchListener(mConnectBtnTouchListener);
		initRocketStatus();
	}

	private void startScaleAnimation() {
		ScaleAnimUtils.scale(mImgBottomFire, 1.0f, 1.8f, 800, true);
	}

	private void clearAllAnimation() {
		mLlRocket.clearAnimation();
		mImgCloud.clearAnimation();
		mPrepareView.clearAnimation();
		mSuccessView.clearAnimation();
		mRlRocketView.clearAnimation();
		mImgBottomFire.clearAnimation();
		mLlBtnStatusWithAds.clearAnimation();
		mLlConnectStatus.clearAnimation();
	}

	public void initRocketStatus() {
		// Later steps leave views translated or hidden; clearing every animation and restoring
		// visibility returns to the idle scene.
		clearAllAnimation();
		mImgCloud.setVisibility(VISIBLE);
		mImgBottomFire.setImageResource(R.mipmap.rocket_bottom);
		mZoomBallView.setVisibility(INVISIBLE);
		mRlRocketView.setVisibility(VISIBLE);
		mLlRocket.setVisibility(VISIBLE);
		mLlBtnStatusWithAds.setVisibility(VISIBLE);
		mLlConnectStatus.setVisibility(VISIBLE);
		mPrepareView.setVisibility(VISIBLE);
		mSuccessView.setVisibility(INVISIBLE);
	}

	public void startVpnConnect() {
		// Starts from the idle scene, so lift-off works from any earlier status.
		initRocketStatus();
		mImgBottomFire.setImageResource(R.mipmap.bottom_fire);
		mZoomBallView.setVisibility(VISIBLE);
		ScaleAnimUtils.translate(mLlRocket, 0, 0, 0, -10, 1000);
		ScaleAnimUtils.translate(mImgCloud, 0, 0, 0, 10, 1000);
		// The button container slides down by its bottom plus its height (for example 600 + 80 =
		// 680), enough to leave the view. It is then hidden unless a disconnect arrived meanwhile.
		ScaleAnimUtils.translate(mLlBtnStatusWithAds, 0, 0, 0, mLlBtnStatusWithAds.getBottom() + mLlBtnStatusWithAds.getHeight(), 1000,
				new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
							initRocketStatus();
							return;
						}
						mLlBtnStatusWithAds.setVisibility(INVISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				}, false);
		startScaleAnimation();
	}

	public void vpnConnecting() {
		// The y range begins at -10, where startVpnConnect left the rocket, so the hover continues
		// without a jump.
		ScaleAnimUtils.translate(mLlRocket, 0, 0, -10, -60, 500, null, true);
	}

	private void successConnect(boolean showAd) {
		// The ad load starts in both branches; it returns at once if the ad is already loaded.
		mSuccessView.loadWithShowAdView();
		if (showAd) {
			// With showAd the success scene appears immediately and the ad is requested; otherwise
			// the longer fly-away animation runs.
			showSuccessConnectInit();
		} else {
			showSuccessConnect();
		}

	}

	private void showSuccessConnectInit() {
		clearAllAnimation();
		// The connect start animation may have hidden the button; it stays to disconnect with.
		mLlBtnStatusWithAds.setVisibility(VISIBLE);
		mImgCloud.setVisibility(INVISIBLE);
		mLlRocket.setVisibility(INVISIBLE);
		mPrepareView.setVisibility(INVISIBLE);
		mSuccessView.changeImageResource(R.mipmap.star_rocket);
		mSuccessView.setVisibility(VISIBLE);
		mSuccessView.showAdView();
	}

	private void showSuccessConnect() {
		mImgBottomFire.clearAnimation();
		mLlRocket.clearAnimation();
		// Moves the rocket up past the top edge: top 100 and height 200 give -300. Starting at -60
		// continues from where vpnConnecting ended.
		int rocketOffsetY = -(mLlRocket.getTop() + mLlRocket.getHeight());
		ScaleAnimUtils.translate(mLlRocket, 0, 0, -60, rocketOffsetY, 400, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					initRocketStatus();
					return;
				}
				mLlRocket.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}, false);

		// The cloud, the prepare view and the status row each drop by their bottom plus their
		// height, enough to leave the parent downward.
		int cloudOffsetY = mImgCloud.getBottom() + mImgCloud.getHeight();
		ScaleAnimUtils.translate(mImgCloud, 0, 0, 0, cloudOffsetY, 400, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// The zoom ball disappears as soon as the cloud starts falling.
				mZoomBallView.setVisibility(INVISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					initRocketStatus();
					return;
				}
				mImgCloud.setVisibility(INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}, false);

		int prepareViewOffsetY = mPrepareView.getBottom() + mPrepareView.getHeight();
		ScaleAnimUtils.translate(mPrepareView, 0, 0, 0, prepareViewOffsetY, 500, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					initRocketStatus();
					return;
				}
				mPrepareView.setVisibility(INVISIBLE);
				// Only this 500 ms animation, the longest of the four and so the last to finish,
				// starts the next stage.
				changeBgView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}, false);

		int statusViewOffsetY = mLlConnectStatus.getBottom() + mLlConnectStatus.getHeight();
		ScaleAnimUtils.translate(mLlConnectStatus, 0, 0, 0, statusViewOffsetY, 400, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					initRocketStatus();
					return;
				}
				mLlConnectStatus.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}, false);
	}

	private void changeBgView() {
		// A disconnect that arrives during the exit animations is caught here and stops the chain.
		if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
			initRocketStatus();
			return;
		}
		// The success view drops in from a full view height above over 800 ms, showing the single
		// star while it falls.
		ScaleAnimUtils.translate(mSuccessView, 0, 0, -getHeight(), 0, 800, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					return;
				}
				mSuccessView.changeImageResource(R.mipmap.star_signle);
				mSuccessView.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}, false);
		// The offsets move the rocket container toward the star. Horizontally its right edge lines
		// up with the star's: star left 200 plus width 40, minus rocket left 100 plus width 80,
		// gives 60. Vertically, a star top of 70 gives 70*5/3 = 116, minus a rocket top of 50,
		// which is 66.
		int xOffset = mSuccessView.getStarImg().getLeft() + mSuccessView.getStarImg().getWidth() - (mLlRocket.getLeft() + mLlRocket.getWidth());
		int yOffset = (mSuccessView.getStarImg().getTop()) * 5 / 3 - mLlRocket.getTop();
		ScaleAnimUtils.translate(mRlRocketView, xOffset, xOffset, mSuccessView.getHeight(), yOffset, 800, null, false);
		// The 200 ms tilt ends well before the 800 ms flight. Its end hides the rocket container
		// and switches the star to the rocket image, cutting the flight short.
		ScaleAnimUtils.rotate(mLlRocket, 0, 45, 200, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					initRocketStatus();
					return;
				}
				mRlRocketView.clearAnimation();
				mRlRocketView.setVisibility(INVISIBLE);
				mSuccessView.changeImageResource(R.mipmap.star_rocket);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		int statusViewOffsetY = mLlConnectStatus.getBottom() + mLlConnectStatus.getHeight();
		// The status row rises back over 1200 ms, the longest run here, so its end marks the whole
		// sequence done. It then reports to mAnimationListener and shows the ad.
		ScaleAnimUtils.translate(mLlConnectStatus, 0, 0, statusViewOffsetY, 0, 1200, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					return;
				}
				mLlBtnStatusWithAds.setVisibility(VISIBLE);
				mLlConnectStatus.setVisibility(VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A disconnect's reset also ends this run; the success is then not reported.
				if (mCurrentStatus == ROCKET_STATUS_DISCONNECTED) {
					return;
				}
				if (mAnimationListener != null) {
					mAnimationListener.onAnimationEnd(animation);
				}
				mSuccessView.showAdView();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		}, false);

	}

	public void updateRocketStatus(int status, boolean showAd) {
		// A repeated status is ignored, so each animation runs once per change; an unknown value
		// is still stored but triggers nothing.
		if (mCurrentStatus == status) {
			return;
		}
		mCurrentStatus = status;
		switch (status) {
			case ROCKET_STATUS_INIT:
				initRocketStatus();
				break;
			case ROCKET_STATUS_CONNECT_START:
				startVpnConnect();
				break;
			case ROCKET_STATUS_CONNECTING:
				vpnConnecting();
				break;
			case ROCKET_STATUS_CONNECT_SUCCESS:
				successConnect(showAd);
				break;
			case ROCKET_STATUS_DISCONNECTED:
				// Besides the immediate reset, the stored DISCONNECTED makes pending animation
				// callbacks reset rather than advance.
				initRocketStatus();
				break;
		}
	}

	public void updateRocketStatusWithSuccess(boolean showAd, Animation.AnimationListener listener) {
		updateRocketStatus(ROCKET_STATUS_CONNECT_SUCCESS, showAd);
		if (!showAd) {
			// Stored after the status change, which is in time because the fly-away sequence reads
			// it only at its final end. With showAd true, the previous listener is kept.
			mAnimationListener = listener;
		}
	}

	public void updateBtnConnectStatus(boolean isConnected, String statusString, String btnString) {
		mTextConnectStatus.setText(statusString);
		mBtnConnect.setText(btnString);
		mLlBtnStatusWithAds.setBackgroundResource(isConnected
				? R.drawable.shape_btn_status_connected : R.drawable.shape_btn_status_disconnected);
	}

	public void setBtnOnclickListener(OnClickListener listener) {
		mLlBtnStatusWithAds.setOnClickListener(listener);
	}
}
