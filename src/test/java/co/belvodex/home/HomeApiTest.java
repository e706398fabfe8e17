/*
 * Tests that start the home activity against a local ApiServer answering the notice and ping
 * paths. Each request is counted in an atomic counter, because the handlers run on the server's
 * threads. setUp points ServerListUpdater's API host system property at the started server, and
 * tearDown puts the run's value back or clears it. await() alternates sleeping with draining the
 * main looper until a counter or dialog condition holds, so the activity's background requests and
 * their main-thread callbacks can finish.
 */
package co.belvodex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;


import co.belvodex.common.core.update.ServerListUpdater;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/**
 * What the home screen asks the API server (its stand-in) at each start: the notice and the
 * daily ping.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeApiTest {

    /**
     * Read when the instance is created, before setUp changes the property, so tearDown can
     * restore it.
     */
    private final String runApiHost = System.getProperty(ServerListUpdater.API_HOST_PROPERTY);
    private final AtomicInteger noticeRequests = new AtomicInteger();
    private final AtomicInteger pings = new AtomicInteger();
    /**
     * The code the ping handler puts in its answer; the ping test changes it between starts.
     */
    private final AtomicInteger pingCode = new AtomicInteger();
    private ApiServer apiServer;

    @Before
    public void setUp() throws Exception {
        ApiServer.Handler notice = ApiServer.notice(7, "Maintenance", "Servers in Japan restart tonight.");
        // The server gets the same api_crypto_key string resource the app has, so both sides use
        // one key.
        apiServer = new ApiServer(RuntimeEnvironment.getApplication().getString(R.string.api_crypto_key), "SIGN_SALT_PLACEHOLDER")
                .handle("/v2/notice", request -> {
                    noticeRequests.incrementAndGet();
                    return notice.handle(request);
                })
                .handle("/v2/ping", request -> {
                    pings.incrementAndGet();
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", pingCode.get());
                    return answer;
                });
        // start() returns the host value put in the property; activities are built only after
        // this.
        System.setProperty(ServerListUpdater.API_HOST_PROPERTY, apiServer.start());
    }

    @After
    public void tearDown() {
        apiServer.stop();
        if (runApiHost == null) {
            System.clearProperty(ServerListUpdater.API_HOST_PROPERTY);
        } else {
            System.setProperty(ServerListUpdater.API_HOST_PROPERTY, runApiHost);
        }
    }

    /**
     * Runs the main looper until the condition holds, then a little longer for the answers still
     * on their way.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds, before the final assertion reports a
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Six more rounds, about 300 ms, let answers that lag behind the condition arrive, so a
        // second dialog or an extra ping would still be counted.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void startHome() {
        // The controller is dropped. Each call makes a fresh activity in the same application, so
        // shared preferences carry over from one start to the next.
        Robolectric.buildActivity(HomeActivity.class).setup();
    }

    @Test
    public void aNoticeFromTheServerShowsOnce() throws Exception {
        startHome();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Maintenance", shadowOf(dialog).getTitle().toString());
        assertEquals("Servers in Japan restart tonight.", shadowOf(dialog).getMessage().toString());

        // The second start still requests the notice, but only one dialog may ever have been
        // shown.
        startHome();
        await(() -> noticeRequests.get() == 2);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theDailyPingIsSentOncePerDayOnceTheServerTookIt() throws Exception {
        pingCode.set(1);
        startHome();
        await(() -> pings.get() == 1);
        // The server did not take it: the next start pings again.
        pingCode.set(0);
        startHome();
        await(() -> pings.get() == 2);
        startHome();
        // Waiting for the third notice request shows the third start has done its work; the ping
        // count staying at 2 shows that code 0 stopped further pings that day.
        await(() -> noticeRequests.get() == 3);
        assertEquals(2, pings.get());

        // The next day.
        RuntimeEnvironment.getApplication().getSharedPreferences("daily_ping", Context.MODE_PRIVATE).edit()
                .putString("key_last_ping_day", "2000-01-01").commit();
        // With the stored day moved back, this start must ping once more.
        startHome();
        await(() -> pings.get() == 3);
    }
}
