/*
 * Tests that drive the home screen's SlidingRootNavLayout by the toolbar toggle, by synthetic
 * touch streams and by clicks on menu entries. They then check whether the menu is hidden, where
 * the content view sits and which activity was started. Each test gets a fresh activity from the
 * field initialisers, and helpers advance the main looper's clock after each action so slide
 * animations settle. The fixed screen qualifiers make pixel positions such as the 480 px content
 * offset exact.
 */
package co.belvodex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cloud.zentetro.common.more.faq.FaqActivity;

import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;
import co.belvodex.share.ShareActivity;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import co.belvodex.vpn.VPNServerSelectorActivity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * On a 720 x 1280 px screen (xhdpi), where the menu is 480 px wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SlideMenuTest {

    /**
     * Built anew for each test, because JUnit creates a new instance for every test method.
     */
    private final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    /**
     * The tests rely on child order: index 1 is a touch consumer and index 2 is the content
     * screen.
     */
    private final SlidingRootNavLayout menuLayout = activity.findViewById(R.id.slide_menu_layout);

    private void clickToggle() {
        ArrayList<View> found = new ArrayList<>();
        // The toggle is found by its content description. get(0) throws if that description
        // changes.
        activity.findViewById(R.id.toolbar).findViewsWithText(found, "Open menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // One second of looper time lets the open or close animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void touch(int action, float x, long time) {
        // Every event is at y 600 with down time 0; the 16 ms idle after each one stands for one
        // frame.
        menuLayout.dispatchTouchEvent(MotionEvent.obtain(0, time, action, x, 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }

    @Test
    public void toggleOpensAndClosesTheMenuAndTheConsumerTakesTouchesOnlyWhileHidden() {
        View consumer = menuLayout.getChildAt(1);
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0);
        assertTrue(menuLayout.isMenuHidden());
        // While the menu is hidden the consumer takes a down event; while it is open it must
        // refuse it.
        assertTrue(consumer.onTouchEvent(down));

        clickToggle();
        assertFalse(menuLayout.isMenuHidden());
        assertFalse(consumer.onTouchEvent(down));
        assertTrue(activity.findViewById(R.id.slide_menu_faq).isShown());

        clickToggle();
        assertTrue(menuLayout.isMenuHidden());
        assertTrue(consumer.onTouchEvent(down));
        assertFalse(activity.findViewById(R.id.slide_menu_faq).isShown());
    }

    @Test
    public void aDragRightOpensTheMenuAndATapOnTheScreenClosesIt() {
        long time = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 50, time);
        // Five moves of 80 px take the finger from 50 to 450 px in 80 ms, near the 480 px menu
        // width, and the layout must then settle fully open.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, 50 + 80 * i, time + 16 * i);
        }
        touch(MotionEvent.ACTION_UP, 450, time + 96);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = menuLayout.getChildAt(2);
        assertEquals(480, screen.getLeft());

        time = SystemClock.uptimeMillis();
        // 600 px lies right of the 480 px menu, on the shifted content, and a 50 ms tap there
        // closes the menu.
        touch(MotionEvent.ACTION_DOWN, 600, time);
        touch(MotionEvent.ACTION_UP, 600, time + 50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(menuLayout.isMenuHidden());
        assertEquals(0, screen.getLeft());
    }

    private Intent clickEntry(int id) {
        clickToggle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each entry must close the menu as well as start its target.
        assertTrue(menuLayout.isMenuHidden());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreenOrAction() {
        assertEquals(VPNServerSelectorActivity.class.getName(),
                clickEntry(R.id.slide_menu_server_list).getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), clickEntry(R.id.slide_menu_share).getComponent().getClassName());
        assertEquals(FaqActivity.class.getName(), clickEntry(R.id.slide_menu_faq).getComponent().getClassName());

        // A store app is registered for this market URI so the rate entry's intent has an activity
        // to resolve to.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new android.content.pm.ActivityInfo();
        storeApp.activityInfo.packageName = "store.example";
        storeApp.activityInfo.name = "store.example.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        Intent rate = clickEntry(R.id.slide_menu_rate_us);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store.getData(), rate.getData());
    }

    @Test
    public void aConnectionAsksForARatingOnce() {
        CoreServiceState connected = new CoreServiceState();
        // This raw state value, posted through the repository, is expected to bring up the rating
        // dialog.
        connected.setState(4);
        CoreServiceStateRepository.getInstance(activity).postState(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.rate_us_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A second home activity in the same process must not ask again, so only one dialog has
        // been shown.
        Robolectric.buildActivity(HomeActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // The state lives in the process: later tests begin idle.
        CoreServiceStateRepository.getInstance(activity).postState(new CoreServiceState());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
