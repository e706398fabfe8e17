/*
 * Robolectric tests drive the house-ad library's popup (MobInterstitialAd) and offer wall
 * (OfferWallFragment) against a local HouseAdServer. One server is created lazily by the first
 * @Before and published through the caldaza.ads.base_url system property. Each test then sets the
 * JSON answered at the popup or wall path before loading. A shared listener records every callback
 * as a string in events, and AdsExample.await idles the main looper until an expected event, view
 * state or server request appears. Further tests cover recycled offer rows, BlurUtils.copyPixels
 * and the install referrer broadcast.
 */
package com.caldaza.ads;

import static com.caldaza.ads.example.AdsExample.app;
import static com.caldaza.ads.example.AdsExample.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.caldaza.ads.adapters.OfferWallAdapter;
import com.caldaza.ads.dialog.AdBannerDialog;
import com.caldaza.ads.dialog.AutoScrollDialog;
import com.caldaza.ads.dialog.ViewPagerDialog;
import com.caldaza.ads.example.AdsExample;
import com.caldaza.ads.model.AppItem;
import com.caldaza.ads.standin.HouseAdServer;
import com.caldaza.ads.utils.BlurUtils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    /**
     * Path answered with popup configurations; the tests change its answer between
     * MobInterstitialAd loads to pick the popup type or the outcome.
     */
    private static final String POPUP = "/api/weckrj4vzep";
    /**
     * Path answered with offer wall configurations (featured and normal offer lists), read when an
     * OfferWallFragment is added or reloaded.
     */
    private static final String WALL = "/api/kelc5ol9cv";
    private static HouseAdServer server;
    /**
     * A fresh list for each test, since JUnit builds one instance per test; copy-on-write lets
     * await predicates iterate it with contains or toString while callbacks append.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Turns each callback into a string: loaded, closed, opened, or code and message, e.g.
     * onAdError(103, "No campaign") records "103 No campaign", which the tests match exactly.
     */
    private final MobAdListener listener = new MobAdListener() {
        public void onAdLoaded() {
            events.add("loaded");
        }

        public void onAdClosed() {
            events.add("closed");
        }

        public void onAdOpened() {
            events.add("opened");
        }

        public void onAdError(int code, String message) {
            events.add(code + " " + message);
        }
    };

    @Before
    public void startServer() throws Exception {
        // Only the first test builds the server; later tests reuse it, so an answer set by one
        // test stays until another test overwrites that path.
        if (server == null) {
            server = new HouseAdServer();
            // Set before any ad object exists, so the library's requests reach this server.
            System.setProperty("caldaza.ads.base_url", server.baseUrl());
            for (int i = 1; i <= 3; i++) {
                // Banners /img1.png to /img3.png are 400 by 300 PNGs, each in its own colour;
                // /img9.png is never answered, so a banner pointing there fails to download.
                server.answer("/img" + i + ".png", "image/png", AdsExample.png(0xFF00AA00 + i * 60, 400, 300));
            }
            // A GIF banner, which the library plays itself and cannot size
            ByteArrayOutputStream gif = new ByteArrayOutputStream();
            // A blank 40 by 30 image encoded as GIF and served with the image/gif type under a
            // .png path.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "gif", gif);
            server.answer("/img8.png", "image/gif", gif.toByteArray());
        }
    }

    @AfterClass
    public static void stopServer() {
        // Stops the shared server and nulls the field, so a later @Before in this JVM builds a new
        // one.
        server.stop();
        server = null;
    }

    private MobInterstitialAd popup() {
        // setup() takes the activity through create, start and resume, so the popup shows its
        // dialog over a live activity.
        MobInterstitialAd ad = new MobInterstitialAd(Robolectric.buildActivity(Activity.class).setup().get());
        ad.setListener(listener);
        return ad;
    }

    private OfferWallFragment wall() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfferWallFragment wall = OfferWallFragment.newInstance(null, null);
        wall.setListener(listener);
        // executePendingTransactions runs the add at once, so getView() is non-null when wall()
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        return wall;
    }

    @Test
    public void popupOfEachTypeOpensItsDialogAndReportsImpression() throws Exception {
        // Expected dialog class per popup_type, indexed by type - 1: types 1 and 3 open
        // AutoScrollDialog, 2 and 4 AdBannerDialog, 5 ViewPagerDialog.
        Class<?>[] dialogs = {AutoScrollDialog.class, AdBannerDialog.class, AutoScrollDialog.class,
                AdBannerDialog.class, ViewPagerDialog.class};
        for (int type = 1; type <= 5; type++) {
            // Each pass replaces the popup answer with one banner and an impression URL unique to
            // the type, e.g. /imp3 for type 3, so the request check below matches only this pass.
            server.answer(POPUP, "{\"status\":1,\"popup_type\":" + type + ",\"save_imp_url\":\"" + server.url("/imp" + type)
                    + "\",\"banners\":[{\"title\":\"Star Racer\",\"banner_url\":\"" + server.url("/img1.png") + "\"}]}");
            MobInterstitialAd ad = popup();
            ad.load();
            // load completes in the background; show is called only after isLoaded turns true.
            await(ad::isLoaded);
            ad.show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(dialogs[type - 1], dialog.getClass());
            assertTrue(dialog.isShowing());
            // The impression is a POST to save_imp_url carrying a sign query parameter; only the
            // part up to sign= is matched.
            String impression = "POST /imp" + type + "?sign=";
            await(() -> server.requests().toString().contains(impression));
            // Dismissing fires onAdClosed, which is checked once after the loop.
            dialog.dismiss();
        }
        assertTrue(events.contains("closed"));
    }

    @Test
    public void status2FallsBackToAdMobWhichFillsOnlyAGivenAd() throws Exception {
        // With status 2 the popup hands over to the AdMob interstitial named by admob_adunit;
        // while no ad is given for that unit, load reports code 3, "Admob error".
        server.answer(POPUP, "{\"status\":2,\"admob_adunit\":\"unit-7\"}");
        MobInterstitialAd ad = popup();
        ad.load();
        await(() -> events.contains("3 Admob error"));

        // Gives unit-7 an ad, so the second load on the same object fills, and show reports
        // opened.
        InterstitialAd.giveAd("unit-7");
        ad.load();
        await(ad::isLoaded);
        ad.show();
        assertTrue(events.contains("opened"));
    }

    @Test
    public void status0AndNonJsonAnswersReportErrors() throws Exception {
        // status 0 reports code 103 followed by the server's own error text.
        server.answer(POPUP, "{\"status\":0,\"error\":\"No campaign\"}");
        MobInterstitialAd ad = popup();
        ad.load();
        await(() -> events.contains("103 No campaign"));

        // An HTML body cannot be read as JSON; it yields a second error with code 101 and an
        // unfixed message, hence the size and prefix checks.
        server.answer(POPUP, "text/html", "<html>busy</html>".getBytes());
        ad.load();
        await(() -> events.size() == 2);
        assertTrue(events.get(1), events.get(1).startsWith("101 "));
    }

    @Test
    public void featuredConfigFillsTheOfferWallAndItsGrid() throws Exception {
        // Two featured offers feed the ViewPager carousel and one normal offer feeds the grid;
        // app() gives offer n the banner /img<n>.png, e.g. Star Racer gets 50 coins and banner 1.
        server.answer(WALL, "{\"status\":1,\"featured\":[" + app(server, "Star Racer", "12500", 50, 1) + ","
                + app(server, "Word Garden", "800", 0, 2) + "],\"normal\":[" + app(server, "Tile Match", "45000", 0, 3) + "]}");
        OfferWallFragment wall = wall();
        // Waits until the grid has built its one row; the carousel and name checks below then read
        // without further waiting.
        await(() -> ((GridView) wall.getView().findViewById(R.id.spotsView)).getChildCount() == 1);

        assertEquals(2, ((ViewPager) wall.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Star Racer", ((TextView) wall.getView().findViewById(R.id.tv_name_game)).getText().toString());
        GridView grid = wall.getView().findViewById(R.id.spotsView);
        assertEquals("Tile Match", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name_game)).getText().toString());
        // A download count of "45000" is shown shortened as "45K".
        assertEquals("45K", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        // Exactly one loaded event and nothing else, so no error was reported while the wall
        // filled.
        assertEquals("[loaded]", events.toString());

        // The buttons follow the offer shown: Star Racer's coins, then Word Garden's download
        View coin = wall.getView().findViewById(R.id.btn_coin);
        View download = wall.getView().findViewById(R.id.btn_download_now);
        // Star Racer has 50 coins, so the coin button shows and download is INVISIBLE (keeps its
        // space, unlike GONE); Word Garden has 0 coins, and the two swap.
        assertEquals(View.VISIBLE, coin.getVisibility());
        assertEquals(View.INVISIBLE, download.getVisibility());
        ((ViewPager) wall.getView().findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // Paging without animation updates the buttons synchronously, so they are read right after
        // setCurrentItem.
        assertEquals(View.INVISIBLE, coin.getVisibility());
        assertEquals(View.VISIBLE, download.getVisibility());

        // dismiss removes the fragment asynchronously; await idles the looper until it is
        // detached.
        wall.dismiss();
        await(() -> !wall.isAdded());
    }

    @Test
    public void offerWallReportsAFailedRequestOrBannerAndKeepsItsCarouselForAGifBanner() throws Exception {
        // The request fails: the listener hears of it, and a later load goes through
        server.drop(WALL);
        OfferWallFragment wall = wall();
        // A dropped connection is reported as code 100 with the message "Connection error".
        await(() -> events.contains("100 Connection error"));
        server.answer(WALL, "{\"status\":1,\"featured\":[" + app(server, "Star Racer", "12500", 50, 1) + "]}");
        // loadAd reloads into the same fragment; the new answer with one featured offer yields
        // loaded.
        wall.loadAd();
        await(() -> events.contains("loaded"));

        // A banner fails to download (no /img9.png): the listener hears of it, the progress closes
        server.answer(WALL, "{\"status\":1,\"featured\":[" + app(server, "Word Garden", "800", 0, 9) + "]}");
        wall();
        // A banner that cannot be downloaded is reported as code 103, "Ad load failed!".
        await(() -> events.contains("103 Ad load failed!"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A GIF first banner has no size of its own: the carousel keeps its height
        server.answer(WALL, "{\"status\":1,\"featured\":[" + app(server, "Sky Chess", "950", 20, 8) + "]}");
        OfferWallFragment gif = wall();
        ViewPager pager = gif.getView().findViewById(R.id.view_pager);
        // Both the load flag and one pager child are awaited, so the height is read after the GIF
        // page is in place.
        await(() -> gif.isLoaded() && pager.getChildCount() == 1);
        // The carousel height must stay non-zero even though the GIF banner gives no size.
        assertNotEquals(0, pager.getLayoutParams().height);
    }

    @Test
    public void offerRowWithANonNumericCountGetsItsOwnButtonsAndClicks() {
        // coins has a numeric count and 20 coins; plain has a name and an empty count, the
        // non-numeric case.
        AppItem coins = new AppItem();
        coins.setDownloaded("45000");
        coins.setCoin(20);
        AppItem plain = new AppItem();
        plain.setName("Sky Chess");
        plain.setDownloaded("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfferWallAdapter adapter = new OfferWallAdapter(activity, new ArrayList<>(Arrays.asList(coins, plain)));
        List<String> clicks = new ArrayList<>();
        adapter.setListener((position, item) -> clicks.add(position + " " + item.getName()));
        // The row built for position 0 is passed back as convertView for position 1, so the
        // recycled row must take on the plain offer's buttons and click target.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        // The install button shows on the recycled row for the plain offer.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_install).getVisibility());
        // A click on the row reports its current position and item, not those of position 0.
        row.performClick();
        assertEquals("[1 Sky Chess]", clicks.toString());
    }

    @Test
    public void popupPagerKeepsItsSizeForAGifBannerAndATapWithNoAppClosesThePopup() throws Exception {
        // Types 1 and 2, each with only the GIF banner, which carries no size the library can use.
        for (int type = 1; type <= 2; type++) {
            server.answer(POPUP, "{\"status\":1,\"popup_type\":" + type + ",\"banners\":[{\"banner_url\":\""
                    + server.url("/img8.png") + "\"}]}");
            MobInterstitialAd ad = popup();
            ad.load();
            await(ad::isLoaded);
            ad.show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Waits for layout, so the pager has a width before its layout params are read.
            await(() -> dialog.findViewById(R.id.view_pager).getWidth() > 0);
            float density = dialog.getContext().getResources().getDisplayMetrics().density;
            // The pager width is 300dp in pixels, e.g. 300 at density 1 or 450 at density 1.5,
            // whatever the GIF's 40 by 30 size.
            assertEquals(Math.round(300 * density), dialog.findViewById(R.id.view_pager).getLayoutParams().width);
            dialog.dismiss();
        }

        // No app opens the banner's link
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // After checkActivities(true), startActivity throws when no activity resolves the intent,
        // and none is registered for this banner's open_url.
        server.answer(POPUP, "{\"status\":1,\"popup_type\":1,\"banners\":[{\"banner_url\":\"" + server.url("/img1.png")
                + "\",\"open_url\":\"https://play.example/racer\"}]}");
        MobInterstitialAd ad = popup();
        ad.load();
        await(ad::isLoaded);
        ad.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        await(() -> dialog.findViewById(R.id.image_type_1_to_4) != null);
        dialog.findViewById(R.id.image_type_1_to_4).performClick();
        // Tapping the banner image of a type 1 popup closes the dialog even though its link could
        // not open.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void copiedPixelsTakeEachBitmapsSizeAndStayTheCallers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap red = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = red.copy(Bitmap.Config.ARGB_8888, true);
        blue.eraseColor(Color.BLUE);
        Bitmap wide = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.GREEN);

        // The first result is kept across a second call with the same size and must still read red
        // after blue was copied; the third call with 3 by 1 input must return a 3 by 1 bitmap.
        Bitmap first = BlurUtils.copyPixels(activity, red, 2, 2);
        BlurUtils.copyPixels(activity, blue, 2, 2);
        Bitmap third = BlurUtils.copyPixels(activity, wide, 3, 1);
        assertEquals(Color.RED, first.getPixel(1, 1));
        assertEquals(3, third.getWidth());
        assertEquals(Color.GREEN, third.getPixel(2, 0));
    }

    @Test
    public void installReferrerBroadcastPostsToTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Targeted at this app's own package, so only its receivers get the broadcast.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()));
        // The receiver reports the install as a POST to this path.
        await(() -> server.requests().contains("POST /api/mnzx0jfo8c/114j5ni"));
        // One install, one report: a second receiver's request would have arrived meanwhile.
        Thread.sleep(1000);
        assertEquals(1, Collections.frequency(server.requests(), "POST /api/mnzx0jfo8c/114j5ni"));
    }
}
