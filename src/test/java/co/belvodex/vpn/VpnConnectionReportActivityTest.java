/*
 * Tests of the session report screen. They build intents with the param_ extras, start the
 * activity with them and read the formatted texts back. One test hands a native ad to AdLoader
 * before creating a report and checks that it lands in that report's container, after first
 * destroying a report that had no ad. The last test checks that both the system back and the
 * toolbar's up button finish the activity.
 */
package co.belvodex.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import co.belvodex.common.constants.ServiceActions;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class VpnConnectionReportActivityTest {

    private static String text(VpnConnectionReportActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void reportIntentOfTheServiceShowsTheSession() {
        // As CoreService sends it after a stop.
        Intent intent = new Intent(ServiceActions.ACTION_REPORT);
        intent.putExtra("param_region_code", "DE");
        intent.putExtra("param_server_ip", "198.51.100.7");
        // 3,723,000 ms is 3,723 s, which is 1 h 2 min 3 s, shown as 01:02:03.
        intent.putExtra("param_connected_milli_seconds", 3723000L);
        intent.putExtra("param_download_total", 2560L);
        intent.putExtra("param_upload_total", 1023L);
        // Resolving the action through the package manager checks that the manifest routes the
        // report intent to this activity.
        assertEquals(VpnConnectionReportActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        VpnConnectionReportActivity activity = Robolectric
                .buildActivity(VpnConnectionReportActivity.class, intent).setup().get();
        assertEquals("Germany", text(activity, R.id.tv_country_name));
        assertEquals("198.51.100.7", text(activity, R.id.tv_country_ip));
        assertEquals("01:02:03", text(activity, R.id.tv_connection_time));
        assertEquals("2", text(activity, R.id.tv_down_data_info));
        assertEquals("1", text(activity, R.id.tv_up_data_info));
    }

    @Test
    public void missingTimeAndTrafficShowAsZero() {
        // An explicit intent with only a region code, so it carries no time or traffic extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VpnConnectionReportActivity.class)
                .putExtra("param_region_code", "SMART");
        VpnConnectionReportActivity activity = Robolectric
                .buildActivity(VpnConnectionReportActivity.class, intent).setup().get();
        assertEquals("00:00:00", text(activity, R.id.tv_connection_time));
        assertEquals("0", text(activity, R.id.tv_down_data_info));
        assertEquals("0", text(activity, R.id.tv_up_data_info));
    }

    @Test
    public void loadedNativeAdFillsTheContainerOfTheOpenReport() {
        // A report closed while no ad was there must not take the next one.
        Robolectric.buildActivity(VpnConnectionReportActivity.class).setup().destroy();

        NativeAd.Image image = new NativeAd.Image() {
            @Override
            public android.graphics.drawable.Drawable getDrawable() {
                return new ColorDrawable(0xff00ff00);
            }
        };
        // The ad is handed over before the next report is created.
        AdLoader.give(new NativeContentAd("Headline", "Body", "Open", "Advertiser",
                Collections.singletonList(image), null));
        ActivityController<VpnConnectionReportActivity> controller =
                Robolectric.buildActivity(VpnConnectionReportActivity.class).create();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup container = controller.get().findViewById(R.id.ll_ad_native_view);
        // Exactly one child: the ad view, added once.
        assertEquals(1, container.getChildCount());
        assertEquals("Headline", text(controller.get(), R.id.contentad_headline));
    }

    @Test
    public void backAndUpButtonBothClose() {
        VpnConnectionReportActivity activity = Robolectric.buildActivity(VpnConnectionReportActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(VpnConnectionReportActivity.class).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton child of the toolbar is clicked; the up button is expected to be among
        // them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }
}
