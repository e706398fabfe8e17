/*
 * Robolectric tests of the two full-screen ad activities. Each test puts the static listener, and
 * for the native ad the static ad, in place before building the activity, records every callback
 * as a string in events and compares the whole sequence at the end. Clicks are checked through the
 * intents the activity starts. The cases with nothing to show check that the activity finishes
 * during setup and still reports close.
 */
package co.belvodex.common.adlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import co.belvodex.common.adlib.activity.CustomAdActivity;
import co.belvodex.common.adlib.activity.NativeAdActivity;
import co.belvodex.common.adlib.bean.CustomAppPushBean;
import co.belvodex.common.adlib.bean.NativeAdManager;
import co.belvodex.common.adlib.manager.custom.CustomAdManager;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The full-screen ad screens and what they tell their listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Starts empty in each test, as JUnit makes a new instance per test; callbacks append in the
     * order they arrive.
     */
    private final List<String> events = new ArrayList<>();

    private final CustomAdManager.CustomAdListener customListener = new CustomAdManager.CustomAdListener() {
        @Override
        public void onAdShow() {
            events.add("show");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }

        @Override
        public void onAdClick(int clickArea) {
            // The click area is kept in the string, so the asserts can tell the picture (1) from
            // the button (2).
            events.add("click " + clickArea);
        }
    };

    private final NativeAdManager.NativeAdListener nativeListener = new NativeAdManager.NativeAdListener() {
        @Override
        public void onAdShow(String label, String adUnitId) {
            events.add("show " + label);
        }

        @Override
        public void onAdClose(String adUnitId) {
            events.add("close");
        }

        @Override
        public void onAdClick(String label, String adUnitId, int clickArea) {
            events.add("click");
        }
    };

    private static ActivityController<CustomAdActivity> customAd(CustomAppPushBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomAdActivity.class)
                .putExtra(CustomAdManager.EXTRA_APP_PUSH_BEAN, bean);
        // setup runs create, start, resume and visible, so whatever the activity does on starting
        // has already happened when this returns.
        return Robolectric.buildActivity(CustomAdActivity.class, intent).setup();
    }

    private static String openedUrl(CustomAdActivity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next activity started.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void customAdShowsTheBeanAndReportsClicksOnTheLandingUrl() throws Exception {
        // A real image from the app's resources as a file: URI, so the loader has something it can
        // decode.
        String image = new File("src/main/res/mipmap-xhdpi/ic_launcher.png").toURI().toString();
        // The static listener must be in place before the activity is built, so the activity finds
        // it when it starts.
        CustomAdManager.listener = customListener;
        ActivityController<CustomAdActivity> controller = customAd(new CustomAppPushBean("Game", image, null,
                "com.example.game", "http://landing.example/game?from=", "Install now"));
        CustomAdActivity activity = controller.get();

        assertEquals("Install now", ((TextView) activity.findViewById(R.id.tv_app_push)).getText().toString());
        // Glide decodes the picture on its own threads.
        for (int i = 0; i < 100 && activity.findViewById(R.id.img_app_push).getVisibility() != View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_app_push).getVisibility());
        // img_app_default is gone once img_app_push is visible.
        assertEquals(View.GONE, activity.findViewById(R.id.img_app_default).getVisibility());

        activity.findViewById(R.id.img_app_push).performClick();
        assertEquals("http://landing.example/game?from=img", openedUrl(activity));
        activity.findViewById(R.id.tv_app_push).performClick();
        assertEquals("http://landing.example/game?from=btn", openedUrl(activity));
        activity.findViewById(R.id.img_app_push_close).performClick();
        assertTrue(activity.isFinishing());
        // After destroy, close ends the event list and the static listener has been cleared.
        controller.destroy();

        assertEquals(Arrays.asList("show", "click 1", "click 2", "close"), events);
        assertNull(CustomAdManager.listener);
    }

    @Test
    public void customAdWithoutAPictureClosesAtOnce() {
        CustomAdManager.listener = customListener;
        ActivityController<CustomAdActivity> controller = customAd(new CustomAppPushBean("Game", "", null,
                "com.example.game", "http://landing.example/game", "Install"));
        // With no picture to show, the activity finishes during setup, yet it still reports show
        // before close.
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        assertEquals(Arrays.asList("show", "close"), events);
    }

    @Test
    public void fullScreenNativeAdReportsShowAndClose() {
        // Returns only a solid color drawable; it is passed once on its own and once as a one-item
        // list.
        NativeAd.Image picture = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return new ColorDrawable(0xff43a047);
            }
        };
        NativeAdManager.nativeAd = new NativeAppInstallAd("Rocket Racer", "Race to the stars.", "Install", null,
                "Play Store", picture, Collections.singletonList(picture), 4.5);
        NativeAdManager.listener = nativeListener;
        // start only asks the application to open the activity; Robolectric records that intent,
        // and the activity is built from it so whatever start put into it is used.
        NativeAdActivity.start(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class, started).setup().get();

        assertEquals("Rocket Racer", ((TextView) activity.findViewById(R.id.appinstall_headline)).getText().toString());
        assertEquals("Play Store", ((TextView) activity.findViewById(R.id.appinstall_store)).getText().toString());
        assertEquals(4.5f, ((RatingBar) activity.findViewById(R.id.appinstall_stars)).getRating(), 0f);
        // A missing price keeps its place but shows nothing.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.appinstall_price).getVisibility());

        activity.findViewById(R.id.iv_admob_native_close).performClick();
        assertTrue(activity.isFinishing());
        // The label comes from the activity itself; the test never passes it.
        assertEquals(Arrays.asList("show connect_admob_n", "close"), events);
        assertNull(NativeAdManager.nativeAd);
    }

    @Test
    public void fullScreenNativeAdWithoutAnAdClosesWithoutShowing() {
        NativeAdManager.listener = nativeListener;
        // This test sets no ad and passes no intent, and the activity finishes during setup.
        NativeAdActivity activity = Robolectric.buildActivity(NativeAdActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        // Only close arrives; show is not reported when there is no ad.
        assertEquals(Arrays.asList("close"), events);
    }
}
