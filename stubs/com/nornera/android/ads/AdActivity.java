// Stand-in for the missing com.nornera SDK part AdActivity: the host of the ad screens (click, mini browser, notification ad), started by its static starters.
package com.nornera.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.ads.core.AdManager;
import com.nornera.android.ads.private_.AdContainerFragment;
import com.nornera.android.ads.private_.AdFragment;
import com.nornera.android.ads.private_.Advertisement;
import com.nornera.android.ads.private_.CloseableAdContainer;
import com.nornera.android.ads.private_.InterstitialAdvertisement;
import com.nornera.android.ads.private_.MiniBrowserFragment;
import com.nornera.android.ads.views.CloseableLayout;
import com.nornera.android.core.NorneRaActivity;
import com.nornera.android.core.NorneRaFragment;
import com.nornera.android.core.util.FragmentBuilder;

public class AdActivity extends NorneRaActivity
{
    /**
     * The ad's click: AdFragment opens its click URL and tracks it.
     */
    public static boolean startActivityToManageAdClick(Context context, Advertisement ad, AdClickUrl clickUrl)
    {
        return start(context, new Screen(ad, clickUrl, null));
    }

    public static boolean startActivityToShowAdContentInMiniBrowser(Context context, String url)
    {
        return start(context, new Screen(null, null, url));
    }

    /**
     * The notification ad's markup in a closeable container (AdContainerFragment); its close
     * button closes the screen.
     */
    public static boolean startActivityToShowNotificationAd(Context context, InterstitialAdvertisement ad)
    {
        WebView content = new WebView(context);
        content.loadDataWithBaseURL(null, ad.getMarkup(), "text/html", "UTF-8", null);
        final CloseableLayout layout = new CloseableLayout(context, content);
        AdManager.getInstance().setCloseableContainer(new CloseableAdContainer(layout, new CloseableAdContainer.ContainerListener()
        {
            @Override
            public void onShow(final Activity activity)
            {
                layout.setOnCloseListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        activity.finish();
                    }
                });
            }

            @Override
            public void onHide()
            {
            }

            @Override
            public boolean onBackPressed()
            {
                return false;
            }
        }));
        return start(context, new Screen(null, null, null));
    }

    private static boolean start(Context context, Screen screen)
    {
        Intent intent = new Intent(context, AdActivity.class).putExtra("Y2Y500DEYHIFAYWWFDWC", screen);
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    /**
     * Builds the screen of one start: the click's AdFragment, the mini browser of a URL, or else
     * the notification ad's container.
     */
    private static class Screen extends FragmentBuilder
    {
        private final Advertisement ad;

        private final AdClickUrl clickUrl;

        private final String url;

        Screen(Advertisement ad, AdClickUrl clickUrl, String url)
        {
            this.ad = ad;
            this.clickUrl = clickUrl;
            this.url = url;
        }

        @Override
        public NorneRaFragment buildFragment(Activity activity, Bundle args)
        {
            if (ad != null)
            {
                return AdFragment.newInstance(ad, clickUrl);
            }
            return url != null ? MiniBrowserFragment.newInstance(url) : AdContainerFragment.newInstance();
        }
    }
}
