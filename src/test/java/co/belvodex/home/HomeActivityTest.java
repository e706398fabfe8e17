package co.belvodex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import co.belvodex.MyApplication;
import co.belvodex.core.CoreService;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import cloud.zentetro.core.constants.ErrorCodeConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static HomeActivity start() {
        // The state lives in the process, so the tests of this class share it: each begins idle.
        CoreServiceStateRepository.getInstance(RuntimeEnvironment.getApplication()).postState(new CoreServiceState());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsTheIdleConnectButtonAndAClickConnects() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        HomeActivity activity = start();

        assertEquals("Turbo VPN", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Connect", text(activity, R.id.btn_connect));
        assertEquals("Not connected", text(activity, R.id.txt_connect_status));

        activity.findViewById(R.id.ll_btn_status_ad).performClick();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        assertEquals(CoreService.EXTRA_VALUE_METHOD_START, started.getStringExtra(CoreService.EXTRA_KEY_METHOD));
    }

    @Test
    public void aTimeoutShowsTheErrorAndItsDialog() {
        HomeActivity activity = start();
        CoreServiceState state = new CoreServiceState();
        state.setState(6);
        state.setError(ErrorCodeConstants.CONNECTION_TIMEOUT);
        CoreServiceStateRepository.getInstance(activity).postState(state);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Connection failed", text(activity, R.id.txt_connect_status));
        assertEquals("Connect", text(activity, R.id.btn_connect));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.core_service_error_tips_connection_timeout),
                shadowOf(dialog).getMessage().toString());
    }
}
