/*
 * Drives the VPN core service end to end under Robolectric. Each test starts a connect or
 * disconnect through CoreHelper or the home screen's button, hands the queued service start to
 * EngineHost with deliverStartedServices, then polls with awaitState until the service and the
 * repository the screens observe agree. Servers live on the loopback address: one that answers, a
 * port with nothing listening, and one whose connection queue is full. State outlives a single
 * test, so tearDown disconnects a running service and closes every socket the test opened.
 */
package co.belvodex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import cloud.zentetro.core.util.CoreHelper;
import co.belvodex.common.constants.ServiceActions;
import co.belvodex.common.core.ServerStore;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.constants.CoreStates;
import co.belvodex.core.constants.StateChecks;
import co.belvodex.core.host.EngineHost;
import co.belvodex.core.host.ShadowTunBuilder;
import co.belvodex.core.mvvm.ConnectedServerRepository;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.home.HomeActivity;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowVpnService;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import standin.vpn.VpnServer;

/**
 * Connect and disconnect from the home screen through the real core service, with the engine and
 * VPN server stand-ins, and the service's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private VpnServer liveServer;
    private EngineHost host;
    private Activity activity;
    /**
     * Sockets opened by serverThatDoesNotAnswer, kept open until tearDown so that its queue stays
     * full.
     */
    private final List<Closeable> closeables = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        host = new EngineHost(app);
        // Port 0 lets the system pick a free port; getPort tells which one.
        liveServer = VpnServer.start(0);
        // A bare activity that serves only as the context for CoreHelper calls.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws IOException {
        // getService is null when no start was delivered; only a service still running is
        // disconnected, and the wait makes sure it has stopped before the next test.
        if (host.getService() != null && StateChecks.isRunning(host.getService().getState().getState())) {
            CoreHelper.disconnect(activity);
            host.deliverStartedServices();
            awaitState(6);
        }
        liveServer.close();
        for (Closeable closeable : closeables) {
            closeable.close();
        }
    }

    @Test
    public void connectWithoutServersEndsInTheServerNullError() {
        // A null prepare result means the VPN permission counts as already granted, so no
        // VPNEnsureActivity is needed.
        ShadowVpnService.setPrepareResult(null);

        CoreHelper.connect(activity);
        host.deliverStartedServices();

        awaitState(6);
        assertEquals(CoreStates.ERROR_SERVER_NULL, host.getService().getState().getError());
        // A failed connect starts no report activity.
        assertNull(reportIntent());
    }

    @Test
    public void homeScreenConnectsToTheServerThatAnswersAndDisconnects() throws Exception {
        // The first server's port has nothing listening, so only the live one can answer; the
        // asserts below check that it is the one chosen.
        ServerStore.saveServers(app, Arrays.asList(server(freePort()), server(liveServer.getPort())));
        // A new process starts idle; the state lives on between the tests of this class.
        CoreServiceStateRepository.getInstance(app).postState(new CoreServiceState());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs what the home screen posted while it was created, before the button is pressed.
        shadowOf(Looper.getMainLooper()).idle();

        home.findViewById(R.id.ll_btn_status_ad).performClick();
        // The click only queues a service start; nothing runs until it is delivered.
        host.deliverStartedServices();
        // Without the VPN permission the service asks for it, and the user grants it.
        awaitState(6);
        Intent ensure = shadowOf(app).getNextStartedActivity();
        assertEquals(VPNEnsureActivity.class.getName(), ensure.getComponent().getClassName());
        VPNEnsureActivity ensureActivity = Robolectric.buildActivity(VPNEnsureActivity.class, ensure).setup().get();
        // Lets the ensure activity's posted work run, so it has started the system prepare intent
        // for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent prepare = shadowOf(ensureActivity).getNextStartedActivityForResult().intent;
        // Set before the result comes back, so when the service checks the permission again it is
        // granted.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(ensureActivity).receiveResult(prepare, Activity.RESULT_OK, null);
        // The granted result leads to a new service start, which also has to be delivered.
        host.deliverStartedServices();

        awaitState(4);
        assertEquals(liveServer.getPort(), host.getService().getSelectedServer().getPort());
        // The service and the repository the screens read must name the same live server.
        assertEquals(liveServer.getPort(), ConnectedServerRepository.getInstance(app).getConnectedServer().getValue().getPort());
        assertEquals("Connected", text(home, R.id.txt_connect_status));
        assertEquals("Disconnect", text(home, R.id.btn_connect));
        // Once the rocket's animations have run, the button is back in its place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertDrawnInPlace(home.findViewById(R.id.ll_btn_status_ad));
        int socksPort = socksPort();
        // The connect succeeds only while something listens on that port; after the disconnect the
        // same connect must be refused.
        new Socket("127.0.0.1", socksPort).close();

        home.findViewById(R.id.ll_btn_status_ad).performClick();
        host.deliverStartedServices();

        awaitState(6);
        assertEquals("Disconnected", text(home, R.id.txt_connect_status));
        assertEquals("Connect", text(home, R.id.btn_connect));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertDrawnInPlace(home.findViewById(R.id.ll_btn_status_ad));
        try {
            new Socket("127.0.0.1", socksPort).close();
            fail("the socks process still listens");
        } catch (ConnectException expected) {
            // Stopped.
        }
        assertNull(ConnectedServerRepository.getInstance(app).getConnectedServer().getValue());
        // The report carries the host and region that server() gave the chosen entry.
        Intent report = reportIntent();
        assertEquals("127.0.0.1", report.getStringExtra("param_server_ip"));
        assertEquals("US", report.getStringExtra("param_region_code"));
    }

    @Test
    public void notificationShowsTheStateAndTrafficAndOpensTheApp() throws Exception {
        ShadowVpnService.setPrepareResult(null);
        // One server is the live one and the other hangs on connect, so the probe reaches one
        // answer of two, 50%, while the other is still waiting.
        ServerStore.saveServers(app, Arrays.asList(server(serverThatDoesNotAnswer()), server(liveServer.getPort())));
        CoreHelper.connect(activity);
        host.deliverStartedServices();

        // One of the two servers has answered the probe, the other one not yet.
        awaitNotificationText(app.getString(R.string.core_service_state_testing) + " 50%");
        // 1001 is the id the service posts its foreground notification under, and every lookup
        // below uses it.
        assertEquals(1001, shadowOf(host.getService()).getLastForegroundNotificationId());
        awaitState(4);
        awaitNotificationText("Up 0.0 KB/s, down 0.0 KB/s");
        // Apps send 20 KB into the tunnel.
        Files.write(ShadowTunBuilder.getLastDevice().toPath(), new byte[20480], StandardOpenOption.APPEND);
        // The pattern wants a first digit of 1 to 9 in the upload rate, so any nonzero rate passes
        // while the download must still read 0.0.
        awaitNotificationText("Up [1-9][0-9.]* KB/s, down 0.0 KB/s");

        // Firing the notification's PendingIntent opens an activity; other activities may also be
        // queued, so the loop skips ahead to the one with key_extra_action 1.
        notificationManager().getNotification(1001).contentIntent.send();
        Intent opened;
        do {
            opened = shadowOf(app).getNextStartedActivity();
        } while (opened.getIntExtra("key_extra_action", -1) != 1);
        // The activity opened is the app's launcher activity.
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), opened.getComponent());

        CoreHelper.disconnect(activity);
        host.deliverStartedServices();
        awaitState(6);
        assertNull(notificationManager().getNotification(1001));
        assertTrue(shadowOf(host.getService()).isForegroundStopped());
    }

    /** Waits until the service and the state that the screens observe are at state. */
    private void awaitState(int state) {
        LiveData<CoreServiceState> observed = CoreServiceStateRepository.getInstance(app).getState();
        // Twenty seconds in all, polled every 50 ms.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling runs work posted to the main thread, so updates posted there reach the
            // observed value.
            shadowOf(Looper.getMainLooper()).idle();
            // Both must match, because the service can reach a state before the value the screens
            // observe catches up.
            if (host.getService().getState().getState() == state
                    && observed.getValue() != null && observed.getValue().getState() == state) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("state " + host.getService().getState().getState() + ", not " + state);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private void awaitNotificationText(String regex) {
        long end = System.currentTimeMillis() + 20000;
        String text = null;
        // String.matches needs the whole text to match, so each pattern is anchored at both ends.
        while (text == null || !text.matches(regex)) {
            if (System.currentTimeMillis() > end) {
                fail("notification text " + text + ", not " + regex);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = notificationManager().getNotification(1001);
            // null until the notification is posted, which just keeps the loop going.
            CharSequence shown = notification == null ? null : notification.extras.getCharSequence(Notification.EXTRA_TEXT);
            text = shown == null ? null : shown.toString();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view is shown where its layout puts it, not moved off by an animation that has ended. */
    private static void assertDrawnInPlace(View view) {
        Transformation drawn = new Transformation();
        // With no animation the transformation stays the identity, so the Y translation reads 0.
        if (view.getAnimation() != null) {
            // Asks the animation for its transform at the current time, so an animation that has
            // ended yields the transform it was left at.
            view.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), drawn);
        }
        float[] matrix = new float[9];
        drawn.getMatrix().getValues(matrix);
        // Allows half a pixel either way for rounding.
        assertEquals(0f, matrix[Matrix.MTRANS_Y], 0.5f);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    private ShadowNotificationManager notificationManager() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent reportIntent() {
        Intent intent;
        // Takes started activities off the queue until a report turns up; the ones passed over are
        // consumed, and null means none of them was a report.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (ServiceActions.ACTION_REPORT.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** The local port the service gave the engine, from the dns process's config. */
    private int socksPort() throws IOException {
        Properties config = new Properties();
        // The file holds key=value lines that Properties reads, and socks_port is the local port
        // given to the engine.
        try (InputStream in = new FileInputStream(new File(app.getFilesDir(), "ccddns.conf"))) {
            config.load(in);
        }
        return Integer.parseInt(config.getProperty("socks_port"));
    }

    private static VPNServer server(int port) {
        VPNServer server = new VPNServer();
        // Region and host are the values the report intent is checked against.
        server.setRegionCode("US");
        server.setHost("127.0.0.1");
        server.setPort(port);
        server.setPassword("secret");
        server.setMethod("aes-256-cfb");
        return server;
    }

    /**
     * A port on 127.0.0.1 whose queue of connections is full, so a new connection waits until its
     * timeout.
     */
    private int serverThatDoesNotAnswer() throws IOException {
        // A connection queue of one, and nothing ever calls accept, so pending connections pile
        // up.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closeables.add(socket);
        try {
            while (true) {
                Socket filler = new Socket();
                closeables.add(filler);
                // Each filler that connects takes a place in the queue; once the queue is full, a
                // connect times out after 300 ms and the port is returned.
                filler.connect(socket.getLocalSocketAddress(), 300);
            }
        } catch (SocketTimeoutException full) {
            return socket.getLocalPort();
        }
    }

    private static int freePort() throws IOException {
        // The socket is closed on return, so nothing listens on the port it reports.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
