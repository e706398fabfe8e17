/*
 * Takes a host screen through the ad SDK from start to end under Robolectric with native graphics,
 * printing the text of each screen and saving images of them. The steps must run in order. A
 * custom ad is fetched from a local HTTP server and shown in HostActivity's own layout. A tap on
 * that layout opens the ad's link in the SDK's browser activity. The picture dialog's positive
 * button then leads to the permission screen, and after the grant to a success toast. The next
 * helper picks up each activity the SDK starts by waiting on the application's started-activity
 * list.
 */
package com.nornera.android.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.caldaza.ads.example.AdsExample;
import com.nornera.android.ads.AdActivity;
import com.nornera.android.ads.NorneraAdsTest;
import com.nornera.android.ads.custom.CustomAdResponse;
import com.nornera.android.ads.private_.ImageDownloadDialog;
import com.nornera.android.core.NorneRaActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.nornera.NorneraServer;

/**
 * Example host of the ad SDK com.nornera: a screen that shows a custom ad from the SDK's server
 * stand-in, registers its impression and clicks it (the SDK opens the link in its mini browser), then
 * offers the ad's picture to store, which asks for the storage permission. Prints what the screens
 * show and saves target/nornera-host.png, target/nornera-mini-browser.png and
 * target/nornera-store-picture.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NorneraExample {

    /** The host's screen: the custom ad's fields in its own layout; a tap on them is the ad's click. */
    public static class HostActivity extends FragmentActivity {
        /**
         * Holds the ad's text lines; the test reads its first child and performs the tap on the
         * layout.
         */
        private LinearLayout adView;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setTitle("Nornera ads example");
            adView = new LinearLayout(this);
            adView.setOrientation(LinearLayout.VERTICAL);
            setContentView(adView);
        }

        void show(final CustomAdResponse ad) {
            // Builds three lines: the title, the price with "Only " in front, and a fixed prompt.
            // A missing field becomes empty text, so an ad with no price shows just "Only ".
            for (String text : new String[] {ad.getStringField("title", ""), "Only " + ad.getStringField("price", ""), "Tap to open"}) {
                TextView line = new TextView(this);
                line.setText(text);
                line.setTextSize(22);
                adView.addView(line);
            }
            // After this call the test waits for the server to log GET /view/example.
            ad.registerImpression(this);
            // A tap on the whole layout, not just one line, is passed to the SDK as the ad's
            // click.
            adView.setOnClickListener(view -> ad.performClick(this));
        }
    }

    @Test
    public void run() throws Exception {
        NorneraServer server = NorneraAdsTest.startServer();
        Robolectric.setupContentProvider(NorneraAdsTest.MediaHost.class, "media");
        // A 320 by 160 PNG is served at /picture.png; the ad's primary image is the picture the
        // dialog later offers to store.
        server.answer("/picture.png", AdsExample.png(0xFFFB8C00, 320, 160));
        server.answer("/page/offer", "<html><title>Summer sale</title><body>Summer sale</body></html>".getBytes());
        // The custom ad's link points at /page/offer on the same server, so the browser loads that
        // page.
        NorneraAdsTest.serveCustomAd(server, "example", server.baseUrl() + "/page/offer");

        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        CustomAdResponse ad = NorneraAdsTest.requestCustomAd(host);
        host.show(ad);
        NorneraAdsTest.awaitRequest(server, "GET /view/example");
        View hostScreen = host.getWindow().getDecorView();
        // Waits until layout has given the first line a width, so the saved image is not blank.
        AdsExample.await(() -> host.adView.getChildAt(0).getWidth() > 0);
        System.out.println("Host screen shows:" + AdsExample.texts(hostScreen));
        AdsExample.save(hostScreen, "target/nornera-host.png");

        host.adView.performClick();
        // The tap leads to two AdActivity starts, taken in turn. This first one is only set up,
        // and the second one is kept as the browser.
        Robolectric.buildActivity(AdActivity.class, next(host)).setup();
        AdActivity browser = Robolectric.buildActivity(AdActivity.class, next(host)).setup().get();
        System.out.println("Mini browser shows "
                + shadowOf(NorneraAdsTest.find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        AdsExample.save(browser.getWindow().getDecorView(), "target/nornera-mini-browser.png");
        // Back closes the browser before the store-picture step begins.
        browser.onBackPressed();

        host.getSupportFragmentManager().beginTransaction()
                .add(ImageDownloadDialog.newInstance(ad.getPrimaryImageUrl()), "store").commitNow();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        AdsExample.await(() -> dialog.getWindow().getDecorView().getWidth() > 0);
        System.out.println("Store-picture dialog shows:" + AdsExample.texts(dialog.getWindow().getDecorView()));
        AdsExample.save(dialog.getWindow().getDecorView(), "target/nornera-store-picture.png");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button makes the SDK start its permission screen, and idling lets that
        // start be posted.
        shadowOf(Looper.getMainLooper()).idle();

        NorneRaActivity permission = Robolectric.buildActivity(NorneRaActivity.class, next(host)).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        System.out.println("Permission screen asks for " + String.join(", ", asked.requestedPermissions) + "; the user allows it");
        // The permission is granted on the shadow first, so a check of the permission after the
        // result sees it held.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The screen's own request code and permissions are passed back with one
        // PERMISSION_GRANTED for the single permission asked.
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        String saved = host.getString(com.nornera.android.ads.R.string.ilm_store_image_toast_successful);
        // The toast appears only after the result is handled, so the test waits until its text
        // matches the SDK's success string.
        AdsExample.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("Stand-in got: " + server.requests());
    }

    /**
     * Waits until the application reports a newly started activity and returns its intent, taking
     * it off the list. The one-element array lets the lambda keep what it read.
     */
    private static Intent next(FragmentActivity host) throws Exception {
        Intent[] next = new Intent[1];
        AdsExample.await(() -> (next[0] = shadowOf(host.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
