package cloud.zentetro.common.usecase;

import android.view.View;

import cloud.zentetro.common.anim.util.ScaleAnimUtils;

/**
 * Draws the eye to a view that has just appeared: it grows from 80% to its full size.
 */
public class ViewEffectUseCase {

    public static void play(View view) {
        view.clearAnimation();
        ScaleAnimUtils.scale(view, 0.8f, 1.0f, 0.8f, 1.0f, 300, true, null);
    }
}
