package cloud.zentetro.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Layout direction and screen density.
 */
public class DisplayUtils {

    /**
     * Whether the user's language is written right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
