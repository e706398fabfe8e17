/*
 * Robolectric tests that drive the home activity through its real layout and the process-wide
 * CoreServiceStateRepository. start() resets the shared service state to idle, builds the activity
 * through setup() and drains the main looper so the posted state reaches the views. Tests then
 * post further states or call RocketView directly, and step through its animations by advancing
 * the looper clock or running one task at a time. They read text, visibility, started services and
 * dialogs back through Robolectric shadows, and one test checks that a destroyed activity can be
 * garbage-collected.
 */
package co.belvodex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import co.belvodex.MyApplication;
import co.belvodex.core.CoreService;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.home.ui.RocketView;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import cloud.zentetro.core.constants.ErrorCodeConstants;

import java.lang.ref.WeakReference;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * The found view is cast to TextView, so an id of another view type throws ClassCastException
     * instead of failing an assertion.
     */
    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static HomeActivity start() {
        // The state lives in the process, so the tests of this class share it: each begins idle.
        CoreServiceStateRepository.getInstance(RuntimeEnvironment.getApplication()).postState(new CoreServiceState());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // idle() runs only the tasks already due, so the posted idle state is delivered while
        // later animation steps stay queued.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheIdleConnectButtonAndAClickConnects() {
        // Fails early if Robolectric did not build the manifest's application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        HomeActivity activity = start();

        assertEquals("Turbo VPN", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Connect", text(activity, R.id.btn_connect));
        assertEquals("Not connected", text(activity, R.id.txt_connect_status));

        // The click goes to the status container rather than the button's TextView. The expected
        // effect is a startService intent for CoreService that carries the start-method extra.
        activity.findViewById(R.id.ll_btn_status_ad).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        assertEquals(CoreService.EXTRA_VALUE_METHOD_START, started.getStringExtra(CoreService.EXTRA_KEY_METHOD));
    }

    @Test
    public void aSuccessShownAtOnceKeepsTheButtonTheConnectStartHid() {
        RocketView rocket = start().findViewById(R.id.rocket_view);
        rocket.updateRocketStatus(RocketView.ROCKET_STATUS_CONNECT_START, false);
        // Two seconds of looper time let the connect-start animation run before success is
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // Called with true and no listener, success is applied at once, so the button that the
        // connect start hid must be visible again.
        rocket.updateRocketStatusWithSuccess(true, null);

        assertEquals(View.VISIBLE, rocket.findViewById(R.id.ll_btn_status_ad).getVisibility());
    }

    @Test
    public void aDisconnectDuringTheSuccessAnimationReportsNoSuccess() {
        RocketView rocket = start().findViewById(R.id.rocket_view);
        rocket.updateRocketStatus(RocketView.ROCKET_STATUS_CONNECT_START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-element array lets the anonymous listener increment a count from inside its
        // method.
        final int[] ends = {0};
        rocket.updateRocketStatusWithSuccess(false, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ends[0]++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Frame by frame, up to the last step of the success animation, which shows the button.
        View button = rocket.findViewById(R.id.ll_btn_status_ad);
        // The cap of 500 keeps the loop finite if the button never appears. Running one queued
        // frame at a time lets the loop stop right at the animation's last step, before its end
        // callback.
        for (int i = 0; i < 500 && button.getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(View.VISIBLE, button.getVisibility());

        // A disconnect at this point, after the button shows but before the animation ends, must
        // keep onAnimationEnd from ever firing, which the zero count checks after two more
        // seconds.
        rocket.updateRocketStatus(RocketView.ROCKET_STATUS_DISCONNECTED, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(0, ends[0]);
    }

    @Test
    public void aClosedHomeScreenIsLetGo() throws InterruptedException {
        // The same idle reset as start(), done by hand because this test needs the controller to
        // destroy the activity.
        CoreServiceStateRepository.getInstance(RuntimeEnvironment.getApplication()).postState(new CoreServiceState());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Only a weak reference is kept, so the activity becomes collectable once the controller
        // is gone.
        WeakReference<HomeActivity> closed = new WeakReference<>(controller.get());
        controller.pause().stop().destroy();
        // Clearing the local removes the last strong path to the activity that the test itself
        // holds.
        controller = null;
        // Up to 20 rounds of gc and a 50 ms sleep, about one second in total, because System.gc is
        // only a request.
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    @Test
    public void aTimeoutShowsTheErrorAndItsDialog() {
        HomeActivity activity = start();
        CoreServiceState state = new CoreServiceState();
        // The raw state value together with the timeout error code must produce the failure text,
        // the Connect label and a dialog that shows the timeout string resource.
        state.setState(6);
        state.setError(ErrorCodeConstants.CONNECTION_TIMEOUT);
        CoreServiceStateRepository.getInstance(activity).postState(state);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Connection failed", text(activity, R.id.txt_connect_status));
        assertEquals("Connect", text(activity, R.id.btn_connect));
        // getLatestAlertDialog returns the most recent dialog created in this test.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.core_service_error_tips_connection_timeout),
                shadowOf(dialog).getMessage().toString());
    }
}
