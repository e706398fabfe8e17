/*
 * Displays a URL in a JavaScript-enabled WebView, with a thin horizontal progress bar pinned to
 * the top of the activity's content. newInstance stores the URL under "Url", onCreateView builds
 * the WebView and progress bar, and onViewCreated loads the URL. Links that are not web URLs are
 * handed to another app, and the options menu offers sharing or opening the page in a browser.
 * Back presses walk the WebView history before falling through to the base fragment, and the
 * WebView is paused, resumed and destroyed with the fragment.
 */
package com.nornera.android.ads.private_;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.nornera.android.ads.R;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.DisplayUtils;
import com.nornera.android.core.util.IntentUtils;
import com.nornera.android.core.util.Preconditions;

/**
 * Simple fragment containing a WebView component to be used to display
 * an advertiser's webpage.
 */
public class MiniBrowserFragment extends BaseAdFragment
{

    private static final String TAG = LogTags.getTag(MiniBrowserFragment.class);

    private WebView webView;

    //region Fragment Org Methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is not called and the share and open-in-browser items
        // never appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        try
        {
            final ProgressBar progressBar = new ProgressBar(getActivity(), null,
                    android.R.attr.progressBarStyleHorizontal);

            // Progress from onProgressChanged runs from 0 to 100, so the bar's maximum matches it.
            progressBar.setMax(100);

            final FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
            // The bar goes into the window's decor view rather than the returned view, spanning
            // the full width at 8 dp tall.
            decorView.addView(progressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils.dpToPx(getActivity(), 8)));

            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Example: with the content view at y = 200 px and 8 dp equal to 16 px, the
                    // bar's top is set to 192 px, overlapping the content's top edge by 8 px on
                    // each side.
                    View contentView = decorView.findViewById(android.R.id.content);
                    //centers the progress bar on the top edge of the content view
                    progressBar.setY(contentView.getY() -
                            (DisplayUtils.dpToPx(getActivity(), 8) / 2));

                    // The listener removes itself after the first layout pass, so the position is
                    // set once and not recomputed on later layouts.
                    ViewUtils.removeGlobalLayoutListener(progressBar.getViewTreeObserver(), this);
                }
            });

            webView = new WebView(getActivity());
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    // Returning true stops the WebView from loading the URL itself; this happens
                    // for every non-web URL, even when no activity can open it and the exception
                    // is swallowed.
                    boolean openWithBrowser = !Preconditions.isWebUrl(url);
                    if (openWithBrowser)
                    {
                        try
                        {
                            startActivity(IntentUtils.createViewIntent(getActivity(), url));
                        }
                        catch (ActivityNotFoundException e)
                        {
                            //nothing to do here
                        }

                    }
                    return openWithBrowser;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    // The bar is shown while a page loads and hidden, not removed, once it
                    // finishes, so it keeps its place for the next page.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });

            webView.setWebChromeClient(new WebChromeClient()
            {
                @Override
                public void onReceivedTitle(WebView view, String title)
                {
                    // The activity title follows the title of the page in view.
                    getActivity().setTitle(title);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress)
                {
                    progressBar.setProgress(newProgress);
                }
            });

            return webView;

        } catch (Throwable t)
        {
            notifyCriticalError(TAG, t);
            // After reporting the error, which also finishes the activity, returning null leaves
            // the fragment without a view.
            return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // Reads the same "Url" key that newInstance writes.
        String url = getArguments().getString("Url");
        webView.loadUrl(url);
    }

    //endregion

    //region Menu methods

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.ilm_mini_browser_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.ilm_action_share)
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, webView.getTitle());
            shareIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
            startActivity(shareIntent);
        } else if (id == R.id.ilm_action_open_browser)
        {
            startActivity(IntentUtils.createViewIntent(getActivity(), webView.getUrl()));
        }

        // Every menu item is reported as handled, including ids other than the two actions.
        return true;
    }

    //endregion

    @Override
    public void onPause()
    {
        super.onPause();

        webView.onPause();
    }

    @Override
    public void onResume()
    {
        webView.onResume();

        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // The null check lets onDestroy run even when onCreateView failed before creating the
        // WebView; clearing the field makes onBackPressed fall back to the base behaviour
        // afterwards.
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed()
    {
        if (webView != null && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        return super.onBackPressed();
    }

    public static MiniBrowserFragment newInstance(String url)
    {
        Bundle args = new Bundle();
        args.putString("Url", url);
        MiniBrowserFragment f = new MiniBrowserFragment();
        f.setArguments(args);

        return f;
    }


}
