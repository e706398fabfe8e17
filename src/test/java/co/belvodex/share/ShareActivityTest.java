/*
 * Tests of the share screen. setUp registers the share link through ShareInit and adds one chat
 * activity that accepts plain-text ACTION_SEND to Robolectric's package manager, so the grid has
 * exactly one app target. startAndLoad polls until the background load fills the grid adapter. The
 * tests then click positions and read back started intents, the clipboard and toasts.
 */
package co.belvodex.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.GridView;

import cloud.zentetro.common.init.ShareInit;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private static final String LINK = "http://share.example/app";
    /**
     * Only a component name; registering it with the filter below makes it match a plain-text send
     * query.
     */
    private final ComponentName chat = new ComponentName("com.example.chat", "com.example.chat.ShareActivity");

    @Before
    public void setUp() throws Exception {
        // Sets the link that shares carry before any activity is built.
        ShareInit.init(0, LINK);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
    }

    private static GridView grid(ShareActivity activity) {
        return (GridView) activity.findViewById(R.id.invite_app_grid_view);
    }

    private static ShareActivity startAndLoad() throws InterruptedException {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // At most 500 rounds of 10 ms, about five seconds; idle() lets the load's main-thread
        // result reach the adapter.
        for (int i = 0; i < 500 && grid(activity).getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void gridListsTargetsAndAnAppTargetGetsTheLink() throws Exception {
        ShareActivity activity = startAndLoad();
        GridView grid = grid(activity);
        // Three items: the chat app at position 0, then the copy and more entries, which are known
        // by their package-name strings.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("copy", ((ShareTarget) grid.getAdapter().getItem(1)).getPackageName());
        assertEquals("more", ((ShareTarget) grid.getAdapter().getItem(2)).getPackageName());

        // performItemClick with a null view still reaches the item listener by position.
        grid.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(chat, started.getComponent());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertTrue(started.getStringExtra(Intent.EXTRA_TEXT).contains(LINK));
    }

    @Test
    public void copyPutsTheLinkOnTheClipboard() throws Exception {
        ShareActivity activity = startAndLoad();
        grid(activity).performItemClick(null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapBeforeTheTargetsLoadDoesNothing() throws Exception {
        ShareActivity activity = startAndLoad();
        // The screen as it is before the background load has finished.
        Field logic = ShareActivity.class.getDeclaredField("mShareLogic");
        logic.setAccessible(true);
        logic.set(activity, new ShareLogic(activity));

        // Position 1, the copy entry once loaded, must then start nothing, show no toast and leave
        // the clipboard empty.
        activity.onItemClick(grid(activity), null, 1, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
    }
}
