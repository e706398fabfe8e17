/*
 * Launches the FAQ screen in Robolectric and checks its list as an accordion: rows start closed,
 * tapping one shows its answer from faq_answers fully opaque, tapping another closes the first,
 * and tapping the open one again hides it at alpha 0. Each click waits a simulated second on the
 * main looper before anything is checked.
 */
package cloud.zentetro.common.more.faq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqActivityTest {

    /**
     * Built anew for each test, since JUnit makes a new instance per test; setup runs the activity
     * through create, start and resume.
     */
    private final FaqActivity activity = Robolectric.buildActivity(FaqActivity.class).setup().get();
    private final RecyclerView list = activity.findViewById(R.id.faq_list_view);

    private View answer(int position) {
        return list.getChildAt(position).findViewById(R.id.tv_faq_answer);
    }

    private void click(int position) {
        list.getChildAt(position).performClick();
        // Advancing the looper by a second lets the open or close animation end, so the alpha
        // checks see final values.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aQuestionOpensItsAnswerAndClosesTheOneOpenBefore() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("How do I connect?",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_faq_question)).getText().toString());
        assertEquals(View.GONE, answer(0).getVisibility());

        click(0);
        assertEquals(View.VISIBLE, answer(0).getVisibility());
        assertEquals(1f, answer(0).getAlpha(), 0f);
        assertEquals(activity.getResources().getStringArray(R.array.faq_answers)[0],
                ((TextView) answer(0)).getText().toString());

        click(1);
        assertEquals(View.VISIBLE, answer(1).getVisibility());
        assertEquals(View.GONE, answer(0).getVisibility());

        click(1);
        assertEquals(View.GONE, answer(1).getVisibility());
        assertEquals(0f, answer(1).getAlpha(), 0f);
    }
}
