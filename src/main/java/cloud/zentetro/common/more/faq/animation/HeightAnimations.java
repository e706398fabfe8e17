package cloud.zentetro.common.more.faq.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animations of a view's height.
 */
public class HeightAnimations {

    /**
     * An animator that sets the view's layout height from "from" to "to" pixels.
     */
    public static Animator createHeightAnimator(final View view, int from, int to) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }
}
