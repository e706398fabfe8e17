/*
 * Fragment that fetches an offer-wall configuration, downloads a banner image for each featured
 * app, and then shows the featured apps in an auto-scrolling pager above a grid of normal apps.
 * onCreateView binds the views and starts loadAd. Its Retrofit callback parses the response into
 * FeaturedConfig, fetches banners with Glide, and sets status to LOADED once every banner has
 * arrived, at which point showIfReady calls doShow to fill the views. The status, offers,
 * offerData and loadedCount fields are shared between the network callbacks and the view code.
 * Clicks on featured or grid items go to AppUtils.launchAppOrUrl with the item's package name and
 * open URL.
 */
package com.caldaza.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.adapters.OfferWallAdapter;
import com.caldaza.ads.helper.autoscrollviewpager.AutoScrollViewPager;
import com.caldaza.ads.model.AppItem;
import com.caldaza.ads.model.FeaturedConfig;
import com.caldaza.ads.utils.AdSettings;
import com.caldaza.ads.utils.AppUtils;
import com.caldaza.ads.utils.BlurUtils;
import com.caldaza.ads.utils.Constants;
import com.caldaza.ads.utils.LogUtils;
import com.caldaza.ads.utils.NetUtils;
import com.caldaza.ads.views.ExpandableHeightGridView;
import com.caldaza.ads.views.GifImageView;
import com.caldaza.ads.views.MobImageView;
import com.caldaza.ads.views.MobIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferWallFragment extends Fragment {
    /**
     * Featured apps from the last parsed response. It is null until onResponse has parsed one, and
     * is read by the carousel, updateSpot and the indicator count.
     */
    private ArrayList<AppItem> offers;
    public static String TAG = "OfferWallFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Written by loadAd, showIfReady and the response callbacks. loadAd only starts a request from
     * INIT or ERROR.
     */
    protected Status status = Status.INIT;
    protected MobAdListener listener;
    public static final long TIMEOUT_MS = 30000;

    /**
     * Codes sent to MobAdListener.onAdError: CODE_NETWORK for no connection or a failed request,
     * CODE_PARSE when the response cannot be processed, and CODE_SERVER_ERROR for server status 0
     * or a failed banner download.
     */
    public static final int CODE_NETWORK = 100;
    public static final int CODE_PARSE = 101;
    public static final int CODE_OTHER = 102;
    public static final int CODE_SERVER_ERROR = 103;
    /**
     * Replaced by each showProgress call, so dismissProgress closes only the most recent dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Receives URIs passed to notifyUri; onDetach clears it, so nothing is forwarded after
     * detaching.
     */
    private UriListener uriCallback;
    /**
     * Parsed response holding the featured and normal app lists, server status, error text and
     * auto-slide interval.
     */
    private FeaturedConfig offerData;
    /**
     * Number of banner downloads that have succeeded for the current response; compared with the
     * featured count to choose between LOADED and PARTIAL_LOADED.
     */
    private int loadedCount;
    private RelativeLayout gameDownloadLayout;
    private Button coinButton;
    private TextView freeText;
    private TextView numberText;
    private TextView nameText;
    LinearLayout gameNameLayout;
    RelativeLayout buttonLayout;
    RelativeLayout featuredInfoLayout;
    /**
     * Context for network calls, dialogs and inflation. It comes from the constructor or, when
     * that left it null, from getActivity in onCreateView.
     */
    private Activity activity;


    private String param1Value;
    private String param2Value;
    private View featuredLayout;
    TextView coinText;
    TextView downloadText;
    private Button downloadButton;


    /**
     * LOADING while the request is out, PARTIAL_LOADED after some but not all banners arrive,
     * LOADED when all have arrived or there are none, and ERROR on any failure.
     */
    public enum Status {
        INIT, LOADING, PARTIAL_LOADED, LOADED, ERROR
    }

    public OfferWallFragment() {
        this.activity = getActivity();
    }

    /**
     * Takes the activity directly so a context exists before attachment. The framework recreates
     * fragments through the no-argument constructor only, which is why the lint check is
     * suppressed.
     */
    @SuppressLint("ValidFragment")
    public OfferWallFragment(Activity activity) {
        this.activity = activity;
    }

    private AutoScrollViewPager viewPager;
    private MobIndicator indicator;
    private ExpandableHeightGridView spotsGrid;
    private ScrollView scrollView;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment OfferWallFragment.
     */
    public static OfferWallFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so they survive recreation; onCreate reads them back.
        OfferWallFragment fragment = new OfferWallFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a Bundle both values stay null.
        if (getArguments() != null) {
            param1Value = getArguments().getString(ARG_PARAM1);
            param2Value = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_offerwall_, container, false);

        // Every view used by doShow, updateSpot and setupCarousel is bound here, before loadAd can
        // lead to those methods.
        featuredLayout = view.findViewById(R.id.layout_featured);
        viewPager = view.findViewById(R.id.view_pager);
        spotsGrid = view.findViewById(R.id.spotsView);
        scrollView = view.findViewById(R.id.sc_spots);
        coinButton = view.findViewById(R.id.btn_coin);
        indicator = view.findViewById(R.id.layout_offerwall_indicators);
        featuredInfoLayout = view.findViewById(R.id.layout_featured_info);
        buttonLayout = view.findViewById(R.id.layout_button);
        gameDownloadLayout = view.findViewById(R.id.layout_game_download);
        downloadButton = view.findViewById(R.id.btn_download_now);
        coinText = view.findViewById(R.id.txt_mobcoin);
        gameNameLayout = view.findViewById(R.id.layout_game_name);
        freeText = view.findViewById(R.id.tv_free);
        numberText = view.findViewById(R.id.tv_number);
        nameText = view.findViewById(R.id.tv_name_game);
        downloadText = view.findViewById(R.id.txt_download);
        // The no-argument constructor runs before the fragment is attached
        if (activity == null) {
            activity = getActivity();
        }
        // showIfReady shows right away only if status is already LOADED. For example, when the
        // view is recreated after a finished load, loadAd does nothing and the stored data is
        // shown again; otherwise the response callback calls showIfReady later.
        loadAd();
        showIfReady();
        return view;
    }


    /**
     * Does nothing when no uriCallback is set.
     */
    public void notifyUri(Uri uri) {
        if (uriCallback != null) {
            uriCallback.onUriSelected(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        uriCallback = null;
    }

    public void setListener(MobAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return status == Status.LOADING;
    }

    public boolean isPartiallyLoaded() {
        return status == Status.PARTIAL_LOADED;
    }

    public boolean isLoaded() {
        return status == Status.LOADED;
    }

    protected boolean isInit() {
        return status == Status.INIT;
    }

    public void loadAd() {
        try {
            Log.i(TAG, "loadAd");
            if (AppUtils.isNetworkConnected(activity)) {
                // Requests are sent only from INIT or ERROR. Calling loadAd while LOADING,
                // PARTIAL_LOADED or LOADED sends no duplicate request and shows no second dialog,
                // while ERROR allows a retry.
                if (isInit() || status == Status.ERROR) {
                    try {
                        status = Status.LOADING;
                        showProgress();
                        // responseCallback receives the result and drives every later status
                        // change.
                        NetUtils.getAsync(activity, Constants.OFFERWALL_URL, responseCallback, true);

                    } catch (Exception e) {
                        // An exception thrown while starting the request is reported as
                        // CODE_NETWORK.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onAdError(CODE_NETWORK, "Connection error");
                        }
                    }
                }
            } else {
                // Offline, the fragment goes straight to ERROR without a request, so a later
                // loadAd call can retry.
                status = Status.ERROR;
                if (listener != null) {
                    listener.onAdError(CODE_NETWORK, "Connection error");
                }
                dismissProgress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if showProgress never created a dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void showProgress() {
        try {
            // Not cancelable, so the spinner stays up until an error or success path dismisses it.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Loading ...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showIfReady() {
        try {
            // Connectivity is checked again because it may drop between loadAd and the response.
            // Offline, this reports an error even when the data is already loaded.
            if (!AppUtils.isNetworkConnected(activity)) {
                status = Status.ERROR;
                if (listener != null) {
                    listener.onAdError(CODE_NETWORK, "please check your network!");
                }
                dismissProgress();
                return;
            }
            // Called from onCreateView and from the callbacks. Only LOADED shows anything; every
            // other state makes this a no-op.
            if (isLoaded()) {
                doShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doShow() {
        try {

            LogUtils.logDebug(activity, "doShow");
            // The indicator gets one dot per featured app.
            indicator.setNumberOfItem(offers.size());
            // Without featured apps, the whole carousel area is hidden and only the grid is shown.
            if (offerData.hasFeaturedApps()) {
                setupCarousel(indicator);
            } else {
                featuredLayout.setVisibility(View.GONE);
            }
            spotsGrid.setExpanded(true);
            // Made non-focusable so the grid does not take focus inside the ScrollView; the scroll
            // is then reset to the top.
            spotsGrid.setFocusable(false);
            OfferWallAdapter adapter = new OfferWallAdapter(activity, offerData.getNormalApps());
            spotsGrid.setAdapter(adapter);
            adapter.setListener(offerClickListener);
            scrollView.smoothScrollTo(0, 0);
            alignButton();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    private void alignButton() {
        try {

            if (buttonLayout == null) {
                return;
            }
            // The info area's height is known only after measurement, so the button area is sized
            // in a global layout callback. The listener removes itself after its first run.
            ViewTreeObserver vto = featuredInfoLayout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    int height = featuredInfoLayout.getMeasuredHeight();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
                    // Tablets also center the button area horizontally; both device types pin it
                    // to the parent bottom.
                    if (AdSettings.getDeviceType(activity) == DeviceType.TYPE_TABLET) {
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    }
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    LogUtils.logDebug(activity, "height: " + height);

                    buttonLayout.setLayoutParams(params);
                    buttonLayout.requestLayout();

                    // removeOnGlobalLayoutListener exists only from API 16, so older versions use
                    // the deprecated name, hence the NewApi suppression.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        featuredInfoLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        featuredInfoLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Refreshes the info area for the page at position. The loop visits every index but acts only
     * where i equals position, so an out-of-range position leaves the views unchanged.
     */
    private void updateSpot(int position) {
        try {
            int count = offers.size();
            View.OnClickListener clickListener = createClickListener(position, offers);
            for (int i = 0; i < count; i++) {
                try {
                    if (i == position) {
                        try {
                            AppItem offer = offers.get(i);
                            nameText.setText(offer.getName());
                            numberText.setText(offer.getDownloaded());
                            int coin = offer.getCoin();
                            int type = AdSettings.getDeviceType(activity);
                            if (type == DeviceType.TYPE_PHONE) {
                                // A coin of 0 or less means no reward. For example, coin 0 shows
                                // the download button, while coin 50 hides it and shows "+50" on
                                // the coin button.
                                if (coin <= 0) {
                                    downloadButton.setVisibility(View.VISIBLE);
                                    downloadButton.setOnClickListener(clickListener);
                                    coinButton.setVisibility(View.INVISIBLE);
                                } else {
                                    downloadButton.setVisibility(View.INVISIBLE);
                                    coinButton.setVisibility(View.VISIBLE);
                                    coinButton.setText("+" + coin);
                                    coinButton.setOnClickListener(clickListener);
                                }
                            } else {
                                coinText.setText("+" + coin);
                                // Tablets keep the download area clickable in both cases and hide
                                // only the coin label when there is no reward.
                                coinText.setVisibility(coin <= 0 ? View.INVISIBLE : View.VISIBLE);
                                gameDownloadLayout.setOnClickListener(clickListener);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void syncIndicator(int position) {
        indicator.updatePosition(position);
    }

    //region offer carousel
    @SuppressLint("ClickableViewAccessibility")
    private void setupCarousel(final MobIndicator indicator) {
        // Wires the featured pager: touch forwarding, adapter, optional auto-slide, indicator,
        // buttons for the current page, and a page listener that keeps the indicator and info area
        // in step.
        try {

            // Forwards touches on the info views to the pager so they can swipe it
            final View.OnTouchListener touchListener = new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        viewPager.dispatchTouchEvent(event);
                    } catch (Exception e) {
                    }

                    // Returning false leaves the event unconsumed, so the touched view still
                    // handles it after the pager has received it.
                    return false;
                }
            };
            nameText.setOnTouchListener(touchListener);
            numberText.setOnTouchListener(touchListener);
            freeText.setOnTouchListener(touchListener);
            indicator.setOnTouchListener(touchListener);
            featuredInfoLayout.setOnTouchListener(touchListener);
            if (gameNameLayout != null) {
                gameNameLayout.setVisibility(View.GONE);
            }
            viewPager.setAdapter(new FeaturePagerAdapter(offers, true));
            viewPager.setStopScrollWhenTouch(true);
            // The auto-slide value is used as the interval only when positive; 0 or less leaves
            // auto-scroll off.
            if (offerData.getAutoSlide() > 0) {
                viewPager.setInterval(offerData.getAutoSlide());
                viewPager.startAutoScroll();
            }
            indicator.setVisibility(View.VISIBLE);
            indicator.initialize();
            // Only the pager's current item is set up here; for later pages the page listener
            // calls updateSpot.
            for (int i = 0; i < offers.size(); i++) {
                if (i != viewPager.getCurrentItem()) {
                    continue;
                }
                AppItem offer = offers.get(i);
                View.OnClickListener clickListener = createClickListener(i, offers);
                int type = AdSettings.getDeviceType(activity);

                int coin = offer.getCoin();
                // Unlike updateSpot, the tablet branches here also make gameDownloadLayout
                // visible. When a coin label is shown, adjustPadding adds space to the download
                // label.
                if (coin <= 0) {
                    if (type == DeviceType.TYPE_PHONE) {
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadButton.setOnClickListener(clickListener);
                        coinButton.setVisibility(View.INVISIBLE);
                    } else {
                        gameDownloadLayout.setVisibility(View.VISIBLE);
                        gameDownloadLayout.setOnClickListener(clickListener);
                        coinText.setVisibility(View.INVISIBLE);
                    }

                } else {
                    if (type == DeviceType.TYPE_PHONE) {
                        downloadButton.setVisibility(View.INVISIBLE);
                        coinButton.setText("+" + coin);
                        coinButton.setVisibility(View.VISIBLE);
                        coinButton.setOnClickListener(clickListener);
                    } else {
                        coinText.setText("+" + coin);
                        coinText.setVisibility(View.VISIBLE);
                        gameDownloadLayout.setVisibility(View.VISIBLE);
                        gameDownloadLayout.setOnClickListener(clickListener);
                        adjustPadding();
                    }

                }
            }
            // Seeds the info area from the first featured app; doShow reaches this only when
            // hasFeaturedApps is true.
            nameText.setText(offers.get(0).getName());
            numberText.setText(offers.get(0).getDownloaded());
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Each page change moves the indicator and rebuilds the info area and click
                    // target for the selected app.
                    syncIndicator(position);
                    updateSpot(position);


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
     * Called only when a tablet shows a coin label. It converts 20dp to pixels and applies that as
     * right padding on the download label.
     */
    private void adjustPadding() {
        try {
            if (AdSettings.getDeviceType(activity) == DeviceType.TYPE_PHONE) {
                return;
            }
            int pad = AppUtils.dpToPx(activity, 20);
            downloadText.setPadding(0, 0, pad, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Captures position and list when created, so each listener opens the app that was current
     * when it was built, even after the pager moves on. The click goes through offerClickListener.
     */
    private View.OnClickListener createClickListener(final int position, final ArrayList<AppItem> list) {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    offerClickListener.onItemClick(position, list
                            .get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }


    /**
     * Inflates one image page per featured item. The first page whose image yields a non-zero
     * width also sets the pager's size to match that image's aspect ratio.
     */
    class FeaturePagerAdapter extends PagerAdapter {
        private int position;
        /**
         * Set once the pager has been sized, so later pages cannot resize it.
         */
        private boolean sizeApplied = false;
        private String TAG = "OfferWallFeatureAdapter";
        private ArrayList<AppItem> items;
        private boolean featured;

        public FeaturePagerAdapter(ArrayList<AppItem> items, boolean featured) {
            this.items = items;
            this.featured = featured;
        }

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            this.position = position;
            View view = LayoutInflater.from(activity).inflate(R.layout.item_image_feature,
                    null);
            try {
                MobImageView displayImg = view.findViewById(R.id.image_display);
                byte[] imageBytes = items.get(position).getImageBytes();
                // GIFs return {0,0} and never size the pager; a decoded bitmap returns its fit
                // size.
                float[] size = loadImage(activity, imageBytes, displayImg);
                if (!sizeApplied && size[0] > 0) {
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.width = AdSettings.getScreenWidth(activity);
                    // Height keeps the image's aspect ratio at full screen width. For example, a
                    // 600x300 fit size on a 1080px screen gives 1080*(300/600) = 540px.
                    layoutParams.height = (int) (layoutParams.width * (size[1] / size[0]));
                    viewPager.setLayoutParams(layoutParams);
                    sizeApplied = true;
                }

                displayImg.setViewListener(new MobImageView.ViewListener() {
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
                        // Uses the position captured for this page, not the adapter's position
                        // field, which later instantiations overwrite.
                        FeaturePagerAdapter.this.onImageClick(position);
                    }

                    @Override
                    public void onCancel() {

                    }
                });


                // The page is added to the container only if all the setup above succeeded.
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        private void onImageClick(int position) {
            try {
                AppUtils.launchAppOrUrl(activity, items.get(position).getPackageName(), items.get(position).getOpenUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            try {
                container.removeView((View) object);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is its own key, so identity comparison matches a page to the object
            // instantiateItem returned.
            return view == object;
        }

        @Override
        public int getCount() {
            int count = 0;
            try {
                // A null items list gives a count of zero instead of an exception.
                count = items.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return count;
        }


        /**
         * Renders like AbstractAd.displayImage but returns the fit size so the caller can size the
         * pager; any failure also yields {0,0}.
         */
        private float[] loadImage(Context context, byte[] imageBytes, GifImageView image) {
            try {
                if (BlurUtils.isGif(imageBytes)) {
                    image.setBytes(imageBytes);
                    image.startAnimation();
                    return new float[]{0, 0};
                } else {
                    Bitmap bmp = AppUtils.decodeBitmap(imageBytes);
                    float[] size = AppUtils.computeFitSize(context, bmp);
                    bmp = Bitmap.createScaledBitmap(bmp, (int) size[0], (int) size[1], true);
                    image.setImageBitmap(bmp);
                    return size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return new float[]{0, 0};
        }

        /**
         * Adds the installed flag ("1" or "0") only when a package name is given, otherwise posts
         * with no parameters. The fragment-level reportInstall instead uses PUT and always adds
         * the flag.
         */
        protected void reportInstall(Activity activity, String referenceUrl, String packageName, boolean signRequests) {
            try {
                HashMap<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(packageName)) {
                    String installed = AppUtils.isPackageInstalled(activity, packageName) ? "1" : "0";
                    params.put("installed", installed);
                }
                NetUtils.postAsync(activity, referenceUrl, params, null, signRequests);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }

    //endregion offer carousel

    //region call back
    public interface UriListener {
        public void onUriSelected(Uri uri);
    }

    /**
     * Parses the response, rejects server status 0, then downloads every featured banner before
     * declaring LOADED.
     */
    private Callback<ResponseBody> responseCallback = new Callback<ResponseBody>() {
        private String body;

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // Retrofit returns a null body for non-2xx responses; the resulting exception
                // lands in the catch and is reported as CODE_PARSE.
                body = response.body().string();
                LogUtils.logDebug(activity, TAG, "onPostExecute:" + body);
                offerData = new FeaturedConfig(body);
                offers = offerData.getFeaturedApps();
                // Server status 0 means failure. The server's error text is passed on when
                // present, otherwise a generic message.
                if (offerData.getStatus() == 0) {
                    status = Status.ERROR;
                    if (listener != null) {
                        String error = "Error!!!";
                        if (offerData.hasError()) {
                            error = offerData.getError();
                        }
                        listener.onAdError(CODE_SERVER_ERROR, error);
                    }
                    dismissProgress();
                    return;

                }
                // With no featured apps nothing needs downloading, so the ad becomes LOADED at
                // once and is shown; the loop below then runs zero times.
                if (offerData.getFeaturedApps().size() == 0) {
                    status = Status.LOADED;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    dismissProgress();
                    showIfReady();
                }
                // Download every banner; the ad counts as loaded once all have arrived
                loadedCount = 0;
                for (int i = 0; i < offerData.getFeaturedApps().size(); i++) {
                    final AppItem item = offerData.getFeaturedApps().get(i);
                    String url = item.getBannerUrl();
                    // Glide loads each banner as raw bytes through the application context, so the
                    // download is tied to the application lifecycle rather than the fragment's.
                    Glide.with(activity.getApplicationContext()).as(byte[].class).load(url).into(new SimpleTarget<byte[]>() {
                        @Override
                        public void onResourceReady(byte[] bytes, Transition<? super byte[]> transition) {
                            item.setImageBytes(bytes);
                            // Only successes are counted. For example, with 3 banners the first
                            // two set PARTIAL_LOADED, and the third sets LOADED and shows the
                            // wall.
                            loadedCount++;
                            if (loadedCount == offerData.getFeaturedApps().size()) {
                                status = Status.LOADED;
                                if (listener != null) {
                                    listener.onAdLoaded();
                                }
                                dismissProgress();
                                showIfReady();
                            } else if (loadedCount >= 1) {
                                status = Status.PARTIAL_LOADED;
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // One failed banner marks the whole ad as ERROR, which lets loadAd
                            // retry.
                            status = Status.ERROR;
                            if (listener != null) {
                                listener.onAdError(CODE_SERVER_ERROR, "Ad load failed!");
                            }
                            dismissProgress();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                status = Status.ERROR;
                if (listener != null) {
                    listener.onAdError(CODE_PARSE, "Malform JSON data");
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            try {
                // Transport failures land here and are reported as CODE_NETWORK; ERROR lets loadAd
                // retry.
                Log.d(TAG, "request faild");
                status = Status.ERROR;
                if (listener != null) {
                    listener.onAdError(CODE_NETWORK, "Connection error");
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Grid items and featured buttons both route here, passing the item's package name and open
     * URL to AppUtils.launchAppOrUrl.
     */
    private OfferWallAdapter.OnItemClickListener offerClickListener = new OfferWallAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position, AppItem item) {
            try {
                AppUtils.launchAppOrUrl(activity, item.getPackageName(), item.getOpenUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Sends the installed flag ("1" if the package is installed, else "0") with a PUT through
     * NetUtils.putAsync; exceptions are printed and swallowed.
     */
    public void reportInstall(Activity activity, String referenceUrl, String packageName, boolean signRequests) {
        try {
            String installed = AppUtils.isPackageInstalled(activity, packageName) ? "1" : "0";
            HashMap<String, String> params = new HashMap<>();
            params.put("installed", installed);
            NetUtils.putAsync(activity, referenceUrl, params, null, signRequests);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to Fragment.isVisible, which is true only while the fragment is added, not hidden,
     * and its view is attached to a window.
     */
    public boolean isShown() {
        return this.isVisible();
    }

    /**
     * Removes the wall by popping the top back-stack entry of the fragment manager this fragment
     * belongs to.
     */
    public void dismiss() {
        getFragmentManager().popBackStack();

    }

    /**
     * Returning true consumes the long click, so no further long-click handling runs on views this
     * is attached to.
     */
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    };
}
