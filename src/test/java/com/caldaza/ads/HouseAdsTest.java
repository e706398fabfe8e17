package com.caldaza.ads;

import static com.caldaza.ads.example.AdsExample.app;
import static com.caldaza.ads.example.AdsExample.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.caldaza.ads.dialog.AdBannerDialog;
import com.caldaza.ads.dialog.AutoScrollDialog;
import com.caldaza.ads.dialog.ViewPagerDialog;
import com.caldaza.ads.example.AdsExample;
import com.caldaza.ads.standin.HouseAdServer;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    private static final String POPUP = "/api/weckrj4vzep";
    private static HouseAdServer server;
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final AdListener2 listener = new AdListener2() {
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
        if (server == null) {
            server = new HouseAdServer();
            System.setProperty("caldaza.ads.base_url", server.baseUrl());
            for (int i = 1; i <= 3; i++) {
                server.answer("/img" + i + ".png", "image/png", AdsExample.png(0xFF00AA00 + i * 60, 400, 300));
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    private MobInterstitialAd popup() {
        MobInterstitialAd ad = new MobInterstitialAd(Robolectric.buildActivity(Activity.class).setup().get());
        ad.setListener(listener);
        return ad;
    }

    @Test
    public void popupOfEachTypeOpensItsDialogAndReportsImpression() throws Exception {
        Class<?>[] dialogs = {AutoScrollDialog.class, AdBannerDialog.class, AutoScrollDialog.class,
                AdBannerDialog.class, ViewPagerDialog.class};
        for (int type = 1; type <= 5; type++) {
            server.answer(POPUP, "{\"status\":1,\"popup_type\":" + type + ",\"save_imp_url\":\"" + server.url("/imp" + type)
                    + "\",\"banners\":[{\"title\":\"Star Racer\",\"banner_url\":\"" + server.url("/img1.png") + "\"}]}");
            MobInterstitialAd ad = popup();
            ad.load();
            await(ad::isLoaded);
            ad.show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(dialogs[type - 1], dialog.getClass());
            assertTrue(dialog.isShowing());
            String impression = "POST /imp" + type + "?sign=";
            await(() -> server.requests().toString().contains(impression));
            dialog.dismiss();
        }
        assertTrue(events.contains("closed"));
    }

    @Test
    public void status2FallsBackToAdMobWhichFillsOnlyAGivenAd() throws Exception {
        server.answer(POPUP, "{\"status\":2,\"admob_adunit\":\"unit-7\"}");
        MobInterstitialAd ad = popup();
        ad.load();
        await(() -> events.contains("3 Admob error"));

        InterstitialAd.giveAd("unit-7");
        ad.load();
        await(ad::isLoaded);
        ad.show();
        assertTrue(events.contains("opened"));
    }

    @Test
    public void status0AndNonJsonAnswersReportErrors() throws Exception {
        server.answer(POPUP, "{\"status\":0,\"error\":\"No campaign\"}");
        MobInterstitialAd ad = popup();
        ad.load();
        await(() -> events.contains("103 No campaign"));

        server.answer(POPUP, "text/html", "<html>busy</html>".getBytes());
        ad.load();
        await(() -> events.size() == 2);
        assertTrue(events.get(1), events.get(1).startsWith("101 "));
    }

    @Test
    public void featuredConfigFillsTheOfferWallAndItsGrid() throws Exception {
        server.answer("/api/kelc5ol9cv", "{\"status\":1,\"featured\":[" + app(server, "Star Racer", "12500", 50, 1) + ","
                + app(server, "Word Garden", "800", 0, 2) + "],\"normal\":[" + app(server, "Tile Match", "45000", 0, 3) + "]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OfferWallFragment wall = OfferWallFragment.newInstance(null, null);
        wall.setListener(listener);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wall).commitNow();
        await(() -> ((GridView) wall.getView().findViewById(R.id.spotsView)).getChildCount() == 1);

        assertEquals(2, ((ViewPager) wall.getView().findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("Star Racer", ((TextView) wall.getView().findViewById(R.id.tv_name_game)).getText().toString());
        GridView grid = wall.getView().findViewById(R.id.spotsView);
        assertEquals("Tile Match", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name_game)).getText().toString());
        assertEquals("45K", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals("[loaded]", events.toString());
    }

    @Test
    public void installReferrerBroadcastPostsToTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()));
        await(() -> server.requests().contains("POST /api/mnzx0jfo8c/114j5ni"));
        // One install, one report: a second receiver's request would have arrived meanwhile.
        Thread.sleep(1000);
        assertEquals(1, Collections.frequency(server.requests(), "POST /api/mnzx0jfo8c/114j5ni"));
    }
}
