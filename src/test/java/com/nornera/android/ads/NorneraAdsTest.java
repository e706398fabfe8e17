/*
 * Robolectric tests use the nornera ad SDK as a host app would, against one NorneraServer per JVM
 * whose base URL goes through the nornera.base_url property. Tests set answers for the SDK's
 * paths, trigger requests through CustomAdManager, AdManager or a fragment, and poll until a
 * tracking request, started intent or toast appears. A click travels as a chain of started
 * intents: the SDK starts AdActivity, which starts the browser, the in-app browser or the
 * permission activity. nextStarted pulls each intent, so the test can build the next screen from
 * it.
 */
package com.nornera.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caldaza.ads.example.AdsExample;
import com.nornera.android.ads.core.AdClickUrl;
import com.nornera.android.ads.core.AdManager;
import com.nornera.android.ads.core.AdRequestTask;
import com.nornera.android.ads.custom.CustomAdManager;
import com.nornera.android.ads.custom.CustomAdResponse;
import com.nornera.android.ads.private_.AdRequestParams;
import com.nornera.android.ads.private_.AdsConfigHandler;
import com.nornera.android.ads.private_.AnalyticsTracker;
import com.nornera.android.ads.private_.CloseableAdContainer;
import com.nornera.android.ads.private_.ImageDownloadDialog;
import com.nornera.android.ads.private_.InterstitialAdvertisement;
import com.nornera.android.core.NorneRaActivity;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.config.ConfigurationModel;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.permissions.PermissionsManager;
import com.nornera.android.core.util.IntentUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.nornera.NorneraServer;

/**
 * The ad SDK com.nornera.android.ads as a host app uses it, against the SDK's server stand-in (one a
 * JVM: the SDK reads its hosts once).
 */
@RunWith(RobolectricTestRunner.class)
public class NorneraAdsTest {
    /**
     * Static and shared by every test and by callers of startServer; this class never stops it.
     */
    private static NorneraServer server;

    private Application app;

    @Before
    public void setUp() throws Exception {
        // After the first call startServer returns the existing server, so this only assigns the
        // same one again.
        server = startServer();
        app = RuntimeEnvironment.getApplication();
        // A new process: no permission request left open by an earlier test.
        ReflectionHelpers.setStaticField(PermissionsManager.class, "instance", null);
    }

    /**
     * synchronized together with the null check, so concurrent callers still create one server and
     * set the property once.
     */
    public static synchronized NorneraServer startServer() throws Exception {
        if (server == null) {
            server = new NorneraServer();
            System.setProperty("nornera.base_url", server.baseUrl());
        }
        return server;
    }

    /** Serves a custom ad whose click opens clickUrl; its impression, click and back tracking go to /view|/click|/back/{id}. */
    public static void serveCustomAd(NorneraServer server, String id, String clickUrl) {
        // The three tracking paths for this id answer a plain ok, e.g. id c1 gives /view/c1,
        // /click/c1 and /back/c1.
        for (String kind : new String[] {"view", "click", "back"}) {
            server.answer("/" + kind + "/" + id, "ok".getBytes());
        }
        // Custom ad JSON: campaign id cp-<id>, creative id cr-<id>, curls.main as the click
        // target, viurl, ccurl and baurl as impression, click and back tracking, iurl as the
        // primary image and cf as the fields read by getStringField.
        server.answer("/api/v3/ad_for", ("{\"id\":\"cp-" + id + "\",\"cr_id\":\"cr-" + id + "\",\"type\":\"custom\","
                + "\"curls\":{\"main\":\"" + clickUrl + "\"},\"viurl\":\"" + server.baseUrl() + "/view/" + id + "\","
                + "\"ccurl\":\"" + server.baseUrl() + "/click/" + id + "\",\"baurl\":\"" + server.baseUrl() + "/back/" + id + "\","
                + "\"iurl\":\"" + server.baseUrl() + "/picture.png\",\"cf\":{\"title\":\"Summer sale\",\"price\":\"9.99\"}}").getBytes());
    }

    public static CustomAdResponse requestCustomAd(Context context) throws Exception {
        // A one-slot array lets the anonymous listener store its result, either the response or
        // the AdError, whichever callback runs.
        final Object[] result = new Object[1];
        CustomAdManager.requestAd(context, new CustomAdManager.RequestListener() {
            public void onAdReceived(CustomAdResponse adResponse) {
                result[0] = adResponse;
            }

            public void onAdError(AdError error) {
                result[0] = error;
            }
        });
        // Polls the main looper until a callback has stored something; the cast then expects a
        // received ad.
        AdsExample.await(() -> result[0] != null);
        return (CustomAdResponse) result[0];
    }

    /** An installed browser that opens the link. */
    public static void browserOpens(Context context, String url) {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        // Registers under the exact intent IntentUtils.createUrlIntent builds for url, so
        // resolving that intent finds this browser; without it the link opens in AdActivity's
        // WebView, as the mini browser test shows.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(IntentUtils.createUrlIntent(context, url), browser);
    }

    public static void awaitRequest(NorneraServer server, String prefix) throws Exception {
        // Prefix match on entries such as "GET /back/c1?time=...", so query values need not be
        // known.
        AdsExample.await(() -> server.requests().stream().anyMatch(r -> r.startsWith(prefix)));
    }

    /**
     * Pre-order depth-first search: the view itself first, then its children in index order;
     * returns the first match, or null if none matches.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so successive calls yield activity
        // starts in order; the assignment inside the lambda keeps the intent.
        AdsExample.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void customAdIsReceivedAndItsClickOpensTheLinkWithTracking() throws Exception {
        serveCustomAd(server, "c1", "https://shop.example/c1");
        browserOpens(app, "https://shop.example/c1");
        CustomAdResponse ad = requestCustomAd(app);
        // The title comes from the cf fields of the served JSON.
        assertEquals("Summer sale", ad.getStringField("title", null));
        assertEquals(server.baseUrl() + "/picture.png", ad.getPrimaryImageUrl());

        // registerImpression sends the viurl request, which is awaited below.
        ad.registerImpression(app);
        awaitRequest(server, "GET /view/c1");
        // performClick starts AdActivity rather than the browser; once set up, that activity
        // starts the browser intent and sends the click tracking.
        assertTrue(ad.performClick(app));
        Intent click = nextStarted();
        assertEquals(AdActivity.class.getName(), click.getComponent().getClassName());
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, click).setup();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/c1", browser.getDataString());
        awaitRequest(server, "GET /click/c1");

        // The resume sends the back tracking with a time parameter and leaves the screen
        // finishing.
        screen.pause().resume(); // back from the browser
        awaitRequest(server, "GET /back/c1?time=");
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void miniBrowserShowsTheLinkNoAppOpensSharesOrOpensItAndBackClosesIt() throws Exception {
        // A link on the test server with no browser registered for it, so the click ends in the
        // SDK's own WebView screen.
        String page = server.baseUrl() + "/page/m1";
        serveCustomAd(server, "m1", page);
        requestCustomAd(app).performClick(app);
        // The first AdActivity handles the click and starts a second AdActivity, which hosts the
        // WebView.
        Robolectric.buildActivity(AdActivity.class, nextStarted()).setup();
        AdActivity browser = Robolectric.buildActivity(AdActivity.class, nextStarted()).setup().get();
        WebView web = find(browser.getWindow().getDecorView(), WebView.class);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        ShadowActivity shadow = shadowOf(browser);
        // Share sends the page URL as the EXTRA_TEXT of an ACTION_SEND; open-browser sends an
        // ACTION_VIEW of the same URL.
        shadow.clickMenuItem(R.id.ilm_action_share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(page, share.getStringExtra(Intent.EXTRA_TEXT));
        shadow.clickMenuItem(R.id.ilm_action_open_browser);
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(page, open.getDataString());

        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void notificationAdShowsItsContentInACloseableContainer() throws Exception {
        // A notification ad carries its HTML in markup; no tracking paths are served for it.
        server.answer("/api/v3/ad_for", ("{\"id\":\"cp-n1\",\"cr_id\":\"cr-n1\",\"type\":\"notification\","
                + "\"title\":\"Flash offer\",\"markup\":\"<h1>Flash offer</h1>\"}").getBytes());
        InterstitialAdvertisement[] ad = new InterstitialAdvertisement[1];
        AdManager.execute(new AdRequestTask<InterstitialAdvertisement, Void>(app, new AdRequestParams(AdType.NOTIFICATION, null)) {
            public void onSuccess(InterstitialAdvertisement received) {
                ad[0] = received;
            }

            public void onError(AdError error) {
                throw new AssertionError(error);
            }
        });
        AdsExample.await(() -> ad[0] != null);

        // Uses an empty click URL; the first AdActivity built from this intent starts a second
        // one, which shows the container.
        AdActivity.startActivityToManageAdClick(app, ad[0], AdClickUrl.create(ad[0], ""));
        Robolectric.buildActivity(AdActivity.class, nextStarted()).setup();
        // The container the SDK holds for this ad; it is wrapped before the second AdActivity is
        // built, so that activity gets the wrapper.
        CloseableAdContainer shown = AdManager.getInstance().getCloseableContainer();
        int[] dismissed = {0};
        // The wrapper passes show on to the real container but only counts dismiss calls, so the
        // test can see when the lifecycle dismisses it.
        AdManager.getInstance().setCloseableContainer(new CloseableAdContainer(shown.getCloseableLayout(), null) {
            public void show(Activity activity) {
                shown.show(activity);
            }

            public void dismiss() {
                dismissed[0]++;
            }
        });
        ActivityController<AdActivity> screen = Robolectric.buildActivity(AdActivity.class, nextStarted()).setup();
        AdActivity container = screen.get();
        View decor = container.getWindow().getDecorView();
        // The markup reaches the container's WebView through loadDataWithBaseURL.
        assertEquals("<h1>Flash offer</h1>", shadowOf(find(decor, WebView.class)).getLastLoadDataWithBaseURL().data);
        assertEquals(0, dismissed[0]); // still shown once started

        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its content description, Close.
        decor.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        close.get(0).performClick();
        assertTrue(container.isFinishing());
        // Driving the activity through to destroy leads to exactly one dismiss.
        screen.pause().stop().destroy();
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void storePictureAsksThePermissionThenSavesThePictureOrCloses() throws Exception {
        // Registers MediaHost under the media authority, so the media scan of the saved picture
        // gets an answer.
        Robolectric.setupContentProvider(MediaHost.class, "media");
        server.answer("/picture.png", AdsExample.png(0xFF43A047, 64, 64));
        String url = server.baseUrl() + "/picture.png";

        PackageInfo declaring = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] declared = declaring.requestedPermissions;
        declaring.requestedPermissions = null; // a host app that can't ask for the permission
        // The host activity is finishing right after the fragment is added.
        assertTrue(host(ImageDownloadDialog.newInstance(url)).isFinishing());
        // Restored, so the next two cases can ask for the permission.
        declaring.requestedPermissions = declared;

        FragmentActivity declined = host(ImageDownloadDialog.newInstance(url));
        // Declining the confirmation finishes the host; idle runs any work the click posted before
        // the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());

        host(ImageDownloadDialog.newInstance(url));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.ilm_store_image_dialog_message), shadowOf(dialog).getMessage());
        // Accepting starts NorneRaActivity to request WRITE_EXTERNAL_STORAGE; the test grants it
        // on the shadow application and then delivers the result by hand.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NorneRaActivity permissions = Robolectric.buildActivity(NorneRaActivity.class, nextStarted()).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissions).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        // On success the successful-save toast appears, the picture lands as one file in the
        // public Pictures folder and one notification is posted.
        AdsExample.await(() -> app.getString(R.string.ilm_store_image_toast_successful).equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void impressionAndClickReachTheAnalyticsEndpointWhenItFlushes() throws Exception {
        serveCustomAd(server, "a1", "https://shop.example/a1");
        browserOpens(app, "https://shop.example/a1");
        CustomAdResponse ad = requestCustomAd(app);
        ad.registerImpression(app);
        ad.performClick(app);
        Robolectric.buildActivity(AdActivity.class, nextStarted()).setup();
        awaitRequest(server, "GET /click/a1");
        awaitRequest(server, "GET /view/a1");
        Thread.sleep(500); // the events are stored after the tracking answers

        // scheduleFlush sends the stored events to the server, where each record's event_type
        // feeds events().
        AnalyticsTracker.scheduleFlush(app);
        AdsExample.await(() -> events().contains("click") && events().contains("impression"));
        // The last record received carries type sdk_analytics and the host app's package name.
        JSONObject record = server.records().get(server.records().size() - 1);
        assertEquals("sdk_analytics", record.getString("type"));
        assertEquals(app.getPackageName(), record.getString("app_package_name"));
    }

    @Test
    public void malformedAdsConfigIsReportedAsAFailureOnly() {
        List<String> results = new ArrayList<>();
        // processReceivedData answers before it returns: results is checked at once, with no
        // await, and must hold the failure alone.
        AdsConfigHandler.getInstance(app).processReceivedData(app, "not json".getBytes(), new RequestCallback<ConfigurationModel>() {
            public void onRequestFinished(ConfigurationModel config) {
                results.add("finished");
            }

            public void onRequestFailed(NorneRaException error) {
                results.add("failed");
            }
        });
        assertEquals(Arrays.asList("failed"), results);
    }

    /**
     * Collects the event_type of every record received so far; repeats collapse in the set.
     */
    private static Set<String> events() {
        Set<String> events = new HashSet<>();
        for (JSONObject record : server.records()) {
            events.add(record.optString("event_type"));
        }
        return events;
    }

    private FragmentActivity host(Fragment screen) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Added with a tag and no container view; commitNow attaches it and idle runs the work it
        // posted.
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Android's media provider as far as the media scanner uses it: it takes a file into the gallery. */
    public static class MediaHost extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Only scan_file for an existing file gets EXTRA_STREAM, a content URI in the media
            // images path named after the file; any other call gets an empty Bundle.
            Bundle out = new Bundle();
            if ("scan_file".equals(method) && new File(arg).isFile()) {
                out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + new File(arg).getName()));
            }
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        /**
         * The remaining members report no rows, no type and no changes.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
