package cloud.zentetro.common.anim.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * View animations of the shared modules: scale, translate and rotate, each started on the view
 * at once. Scales and rotations turn around the view's centre; offsets are in pixels.
 */
public class ScaleAnimUtils {

    /**
     * Scales from (fromX, fromY) to (toX, toY); with fillAfter the view keeps the end scale.
     */
    public static void scale(View view, float fromX, float toX, float fromY, float toY, int durationMillis,
                             boolean fillAfter, Animation.AnimationListener listener) {
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Scales both axes from one factor to the other; with repeat it pulses back and forth until
     * the view's animation is cleared.
     */
    public static void scale(View view, float from, float to, int durationMillis, boolean repeat) {
        ScaleAnimation animation = new ScaleAnimation(from, to, from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        if (repeat) {
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
        }
        view.startAnimation(animation);
    }

    /**
     * Moves the view by the given offsets; it stays at the end offset until its animation is
     * cleared.
     */
    public static void translate(View view, int fromX, int toX, int fromY, int toY, int durationMillis) {
        translate(view, fromX, toX, fromY, toY, durationMillis, null, true);
    }

    /**
     * Moves the view by the given offsets; with fillAfter it stays at the end offset until its
     * animation is cleared, without it the view comes back when the animation ends.
     */
    public static void translate(View view, int fromX, int toX, int fromY, int toY, int durationMillis,
                                 Animation.AnimationListener listener, boolean fillAfter) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(durationMillis);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Turns the view from one angle to the other (degrees) and keeps the end angle.
     */
    public static void rotate(View view, int fromDegrees, int toDegrees, int durationMillis,
                              Animation.AnimationListener listener) {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(durationMillis);
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
