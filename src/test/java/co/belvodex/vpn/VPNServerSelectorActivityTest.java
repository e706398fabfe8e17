/*
 * Tests of the server picker. They save servers through ServerStore, check the rows the
 * RecyclerView shows, and check what selecting a row saves and sends to CoreService. Selection
 * tests bind a CoreService created by Robolectric, so the activity's bindService receives that
 * service's binder. Refresh tests start a local ApiServer and point ServerListUpdater's API host
 * property at it; because the request runs on its own thread, they poll the main looper for a
 * toast. tearDown resets the updater singleton through reflection, restores the host property and
 * stops any running server.
 */
package co.belvodex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.zentetro.common.flag.viewmodel.FlagViewModel;

import co.belvodex.common.constants.ServiceActions;
import co.belvodex.common.core.ServerStore;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.core.update.ServerListUpdater;
import co.belvodex.core.CoreService;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class VPNServerSelectorActivityTest {

    private static final String LIST_PATH = "/v2/server/list";

    /**
     * Robolectric gives each test a new application, so servers saved in one test are not seen by
     * the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer apiServer;
    /** The run's API host (pom.xml sets it), put back after each test. */
    private final String runApiHost = System.getProperty(ServerListUpdater.API_HOST_PROPERTY);

    @After
    public void tearDown() throws Exception {
        // The updater keeps the application it was first made with; each test has its own.
        Field instance = ServerListUpdater.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the static field keeps the next test from reusing this test's updater.
        instance.set(null, null);
        if (runApiHost == null) {
            System.clearProperty(ServerListUpdater.API_HOST_PROPERTY);
        } else {
            System.setProperty(ServerListUpdater.API_HOST_PROPERTY, runApiHost);
        }
        // Null when a test started no server, or when the server-down test has already stopped it.
        if (apiServer != null) {
            apiServer.stop();
        }
    }

    private static VPNServer server(String region, String host) {
        VPNServer server = new VPNServer();
        server.setRegionCode(region);
        server.setHost(host);
        // Port, password and method are the same for every server; the tests tell servers apart
        // only by region and host.
        server.setPort(8388);
        server.setPassword("secret");
        server.setMethod("aes-256-cfb");
        return server;
    }

    private static List<String> rows(VPNServerSelectorActivity activity) {
        RecyclerView list = activity.findViewById(R.id.vpn_server_selector_list_view);
        // One second of looper time lets the adapter lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> names = new ArrayList<>();
        // Only laid-out children are read, so rows off screen would be missing; the lists here are
        // short.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_server_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void listShowsSmartFirstThenTheStoredServers() {
        // The lowercase "us" still shows as United States, so the case of the region code does not
        // matter.
        ServerStore.saveServers(app, Arrays.asList(server("us", "198.51.100.1"), server("DE", "198.51.100.2")));

        VPNServerSelectorActivity activity = Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get();

        // The Smart Location row comes first, followed by the saved servers in saved order.
        assertEquals(Arrays.asList("Smart Location", "United States", "Germany"), rows(activity));
    }

    @Test
    public void selectingAServerSavesItAndConnectsToIt() {
        VPNServer germany = server("DE", "198.51.100.2");
        germany.setFlagUrl("http://127.0.0.1/flags/de.png");
        ServerStore.saveServers(app, Arrays.asList(server("US", "198.51.100.1"), germany));
        // Only create() is run; the binder from onBind is registered with the shadow application
        // so the activity's bind gets it.
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(ServiceActions.ACTION_CORE_SERVICE)));
        ActivityController<VPNServerSelectorActivity> controller =
                Robolectric.buildActivity(VPNServerSelectorActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.vpn_server_selector_list_view);

        // Row 2 is Germany: row 0 is Smart Location, then US, then DE.
        list.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("198.51.100.2"), hosts(ServerStore.getSelectedServers(app)));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The last started service intent is the one that the selection sent.
        Intent start = started.get(started.size() - 1);
        assertEquals(CoreService.EXTRA_VALUE_METHOD_START, start.getStringExtra(CoreService.EXTRA_KEY_METHOD));
        ArrayList<VPNServer> sent = start.getParcelableArrayListExtra(CoreService.EXTRA_KEY_VPN_SERVER_LIST);
        assertEquals(Arrays.asList("198.51.100.2"), hosts(sent));
        assertTrue(controller.get().isFinishing());
        // The home screen's toolbar shows the chosen region's flag.
        assertEquals("http://127.0.0.1/flags/de.png", new FlagViewModel(app).getFlagUrlLiveData().getValue());
    }

    @Test
    public void theSmartEntryConnectsToAnyOfTheServers() {
        ServerStore.saveServers(app, Arrays.asList(server("US", "198.51.100.1"), server("DE", "198.51.100.2")));
        // A DE selection is saved first; choosing Smart must replace it with every stored server,
        // both hosts in stored order.
        ServerStore.saveSelectedServer(app, "198.51.100.2", "DE");
        CoreService service = Robolectric.buildService(CoreService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                service.onBind(new Intent(ServiceActions.ACTION_CORE_SERVICE)));
        VPNServerSelectorActivity activity = Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.vpn_server_selector_list_view);

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("198.51.100.1", "198.51.100.2"), hosts(ServerStore.getSelectedServers(app)));
        assertTrue(activity.isFinishing());
    }

    private static List<String> hosts(List<? extends VPNServer> servers) {
        List<String> hosts = new ArrayList<>();
        for (VPNServer server : servers) {
            hosts.add(server.getHost());
        }
        return hosts;
    }

    /**
     * Runs the main looper until a toast shows; the request runs on its own thread.
     */
    private static String awaitToast() throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds. It returns null if no toast came, which
        // the caller's equality check then fails on.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void refreshFromTheServerUpdatesTheListAndSaysDone() throws Exception {
        apiServer = new ApiServer(RuntimeEnvironment.getApplication().getString(R.string.api_crypto_key), "SIGN_SALT_PLACEHOLDER")
                .handle(LIST_PATH, ApiServer.serverList(Arrays.asList(server("JP", "198.51.100.3"))));
        System.setProperty(ServerListUpdater.API_HOST_PROPERTY, apiServer.start());
        VPNServerSelectorActivity activity = Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get();

        activity.findViewById(R.id.refresh_iv).performClick();

        assertEquals("Done", awaitToast());
        assertFalse(activity.isShowLoading());
        // The rows now come from the refreshed answer, after Smart Location.
        assertEquals(Arrays.asList("Smart Location", "Japan"), rows(activity));
    }

    @Test
    public void aRefreshWhileAnotherRunsLeavesNoLoadingShown() throws Exception {
        // The latch holds the first request inside the handler, so the second refresh starts while
        // the first is still running.
        final CountDownLatch answer = new CountDownLatch(1);
        apiServer = new ApiServer(RuntimeEnvironment.getApplication().getString(R.string.api_crypto_key), "SIGN_SALT_PLACEHOLDER")
                .handle(LIST_PATH, request -> {
                    try {
                        answer.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag; the handler then answers anyway.
                        Thread.currentThread().interrupt();
                    }
                    return ApiServer.serverList(Arrays.asList(server("JP", "198.51.100.3"))).handle(request);
                });
        System.setProperty(ServerListUpdater.API_HOST_PROPERTY, apiServer.start());
        // The first activity's refresh is left pending, blocked on the latch.
        Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get().findViewById(R.id.refresh_iv).performClick();
        VPNServerSelectorActivity second = Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get();

        second.findViewById(R.id.refresh_iv).performClick();
        // Read before the latch is released, while the first request is still pending: the second
        // screen must not be showing loading at this point.
        boolean loading = second.isShowLoading();
        // Releasing the latch lets the first request answer, so a Done toast follows.
        answer.countDown();

        assertFalse(loading);
        assertEquals("Done", awaitToast());
    }

    @Test
    public void refreshWithTheServerDownShowsTheFailure() throws Exception {
        apiServer = new ApiServer(RuntimeEnvironment.getApplication().getString(R.string.api_crypto_key), "SIGN_SALT_PLACEHOLDER");
        // Starting and then stopping the server at once leaves an address where nothing listens,
        // so the refresh cannot connect.
        String hostPort = apiServer.start();
        apiServer.stop();
        apiServer = null;
        System.setProperty(ServerListUpdater.API_HOST_PROPERTY, hostPort);
        // The stored US server must stay listed after the failure.
        ServerStore.saveServers(app, Arrays.asList(server("US", "198.51.100.1")));
        VPNServerSelectorActivity activity = Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get();

        activity.findViewById(R.id.refresh_iv).performClick();

        assertEquals("Failed, please make sure Wi-Fi or data bundles has been enabled", awaitToast());
        assertFalse(activity.isShowLoading());
        assertEquals(Arrays.asList("Smart Location", "United States"), rows(activity));
    }
}
