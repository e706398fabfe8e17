/*
 * Exercises the home screen's fast server card and its unlock through a reward video. Opening
 * HomeActivity with action 6 shows the card in a dialog. A click on its unlock button plays a
 * video only when an ad of a listed placement has been supplied. Only a video watched to its full
 * length sets the unlock and posts one FastServerUnlockedEvent, while any close clears the pending
 * request. The class subscribes to the event bus around each test to count those events. One test
 * fetches a two-server list from a local API server and reads which servers each connect hands to
 * the core service.
 */
package co.belvodex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cloud.zentetro.common.event.model.AppEvents;
import cloud.zentetro.common.keys.PreferenceKeys;
import cloud.zentetro.compat.vpn.fast.FastServerManager;
import cloud.zentetro.compat.vpn.fast.FastServerUnlock;

import co.belvodex.common.core.ServerStore;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.core.update.ServerListUpdater;
import co.belvodex.core.CoreService;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import co.belvodex.vpn.VPNServerSelectorActivity;

import com.yoadx.yoadx.ad.manager.RewardAdManager;
import com.yoadx.yoadx.ad.model.YoadxAd;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.api.ApiServer;

/**
 * The fast server card on the home screen (opened by key_extra_action 6) and its unlock with a
 * reward ad of the yoadx stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FastServerTest {

    /**
     * Placement of the supplied ads; rewardVideo finds the video dialog by this text, and the app
     * must list this placement for the ad to play.
     */
    private static final String LABEL = "fast_server_reward";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts events received by onUnlocked; JUnit makes a new instance for each test, so it starts
     * at zero.
     */
    private int unlockedEvents;

    /**
     * Registering before any click lets onUnlocked see events posted during the test; the After
     * method removes this instance so it does not stay subscribed to the shared bus.
     */
    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onUnlocked(AppEvents.FastServerUnlockedEvent event) {
        unlockedEvents++;
    }

    /**
     * setup takes the activity through create, start and resume; idling the main looper then runs
     * posted tasks so the card's dialog is showing before this returns.
     */
    private HomeActivity openFastServerCard() {
        Intent intent = new Intent(app, HomeActivity.class).putExtra("key_extra_action", 6);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * ShadowDialog keeps every dialog ever shown, so the isShowing check skips ones dismissed
     * since; gives null when no showing dialog holds the view.
     */
    private static Dialog shown(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * The stand-in's video: a dialog that shows the ad's label.
     */
    private static Dialog rewardVideo() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The content frame's first child is the video view; a frame with no child gives null,
            // which fails the instanceof check.
            View video = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (dialog.isShowing() && video instanceof TextView && LABEL.equals(((TextView) video).getText().toString())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when the card is not showing, which fails the calling test.
     */
    private static void unlockOnTheCard() {
        shown(R.id.fast_server_unlock).findViewById(R.id.fast_server_unlock).performClick();
    }

    @Test
    public void aWatchedRewardAdUnlocksAndTheCardIsNoLongerOffered() {
        // The ad is supplied before the card opens so the unlock click has one to play.
        RewardAdManager.getInstance().supply(new YoadxAd(LABEL, 1));
        openFastServerCard();
        unlockOnTheCard();

        Dialog video = rewardVideo();
        assertNotNull(video);
        // Idling a full video length lets the video's timer run out before the dismiss, which is
        // what makes it count as watched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardAdManager.VIDEO_MILLIS));
        video.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(FastServerUnlock.isUnlocked(app));
        assertEquals(1, unlockedEvents);
        assertFalse(FastServerManager.getInstance().isUnlockRequested());
        // The purchase check stays in force: a reward unlocks, it does not buy.
        assertFalse(FastServerManager.isPaidVersion());
        assertNull(shown(R.id.fast_server_unlock));

        // Reopening the screen after the unlock still shows no card.
        openFastServerCard();
        assertNull(shown(R.id.fast_server_unlock));
    }

    @Test
    public void aConnectUsesTheFasterServersOnlyWhileTheUnlockHolds() throws Exception {
        // The API's list holds an ordinary server and a faster one; the server list screen fetches it.
        ApiServer api = new ApiServer(app.getString(R.string.api_crypto_key), "SIGN_SALT_PLACEHOLDER")
                .handle("/v2/server/list", ApiServer.serverList(Arrays.asList(server("198.51.100.1", null),
                        server("198.51.100.2", ServerStore.TYPE_FASTER))));
        // Keeps the host in use so the finally block can restore it after the updater is pointed
        // at the local server.
        String runApiHost = System.getProperty(ServerListUpdater.API_HOST_PROPERTY);
        System.setProperty(ServerListUpdater.API_HOST_PROPERTY, api.start());
        try {
            Robolectric.buildActivity(VPNServerSelectorActivity.class).setup().get().findViewById(R.id.refresh_iv).performClick();
            // Polls at most 200 times at 50 ms, about ten seconds, until both servers are stored,
            // idling the looper so main-thread callbacks of the fetch run.
            for (int i = 0; i < 200 && ServerStore.getServers(app).size() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            api.stop();
            System.setProperty(ServerListUpdater.API_HOST_PROPERTY, runApiHost);
            // Clearing the updater's singleton keeps later tests from reusing one made while the
            // local server's host was set.
            Field instance = ServerListUpdater.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Posts a default CoreServiceState so the home screen starts from a known service state.
        CoreServiceStateRepository.getInstance(app).postState(new CoreServiceState());
        RewardAdManager.getInstance().supply(new YoadxAd(LABEL, 1));
        HomeActivity home = openFastServerCard();
        // Before the unlock the connect sends only the ordinary server.
        assertEquals("198.51.100.1", connect(home));

        unlockOnTheCard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardAdManager.VIDEO_MILLIS));
        rewardVideo().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // While the unlock holds, the connect sends only the faster server instead.
        assertEquals("198.51.100.2", connect(home));

        // An hour later the unlock has expired.
        app.getSharedPreferences("fast_server", Context.MODE_PRIVATE).edit()
                .putLong(PreferenceKeys.serverSelectorVip, System.currentTimeMillis() - 1).commit();
        // The stored unlock time now lies one millisecond in the past, so the connect falls back
        // to the ordinary server.
        assertEquals("198.51.100.1", connect(home));
    }

    /** Presses connect and answers the hosts of the servers sent to the core service. */
    private String connect(HomeActivity home) {
        // Takes the next started-service intent, so each connect must start the service once;
        // hosts are joined with commas, so two servers would give both hosts as host1,host2.
        home.findViewById(R.id.ll_btn_status_ad).performClick();
        Intent start = shadowOf(app).getNextStartedService();
        StringBuilder hosts = new StringBuilder();
        for (VPNServer server : start.<VPNServer>getParcelableArrayListExtra(CoreService.EXTRA_KEY_VPN_SERVER_LIST)) {
            hosts.append(hosts.length() == 0 ? "" : ",").append(server.getHost());
        }
        return hosts.toString();
    }

    /**
     * A null type marks an ordinary server; TYPE_FASTER marks the faster one.
     */
    private static VPNServer server(String host, String type) {
        VPNServer server = new VPNServer();
        server.setRegionCode("US");
        server.setHost(host);
        server.setPort(8388);
        server.setType(type);
        return server;
    }

    @Test
    public void aVideoClosedBeforeItsEndDoesNotUnlock() {
        RewardAdManager.getInstance().supply(new YoadxAd(LABEL, 1));
        openFastServerCard();
        unlockOnTheCard();

        // Closing at half the video length, then idling a full length, shows that no reward
        // arrives late after an early close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardAdManager.VIDEO_MILLIS / 2));
        rewardVideo().dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardAdManager.VIDEO_MILLIS));

        assertFalse(FastServerUnlock.isUnlocked(app));
        assertEquals(0, unlockedEvents);
        // An early close still clears the request, so it does not wait for another ad.
        assertFalse(FastServerManager.getInstance().isUnlockRequested());
    }

    @Test
    public void withoutAnAdNothingShowsAndTheRequestWaitsForOne() {
        // No ad is supplied yet, so the click shows no video and the request stays pending.
        openFastServerCard();
        unlockOnTheCard();
        assertNull(rewardVideo());
        assertTrue(FastServerManager.getInstance().isUnlockRequested());

        // Ads of a placement the app's config does not list are not shown either.
        RewardAdManager.getInstance().supply(new YoadxAd("unknown_placement", 1));
        // Reopens the card on the live activity without building a new one.
        FastServerManager.openFastServer(HomeActivity.getInstance());
        assertNull(rewardVideo());

        // Once an ad is there, the next opening of the card serves the waiting request.
        RewardAdManager.getInstance().supply(new YoadxAd(LABEL, 1));
        FastServerManager.openFastServer(HomeActivity.getInstance());
        // Dismissing at once, without idling the video's length, does not unlock, but it still
        // ends the waiting request.
        rewardVideo().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FastServerManager.getInstance().isUnlockRequested());
    }
}
