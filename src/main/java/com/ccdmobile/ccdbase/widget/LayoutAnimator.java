/*
 * Builds one fade-and-slide animation, wraps it in a layout animation controller on the group and
 * starts it, so the children play it in turn on the next layout pass.
 */
package com.ccdmobile.ccdbase.widget;

import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Entry animation of a group's children: one after another, each fades in while it rises into
 * place.
 */
public class LayoutAnimator {

    private static final long DURATION_MILLIS = 300;
    /**
     * Fraction of the duration between child starts: 0.3 × 300 ms gives 90 ms, so the third child
     * starts 180 ms in.
     */
    private static final float CHILD_DELAY = 0.3f;

    public static void animate(ViewGroup viewGroup) {
        AnimationSet animation = new AnimationSet(true);
        animation.addAnimation(new AlphaAnimation(0f, 1f));
        // Each child starts half its own height lower and slides up to its layout position.
        animation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f));
        animation.setDuration(DURATION_MILLIS);
        viewGroup.setLayoutAnimation(new LayoutAnimationController(animation, CHILD_DELAY));
        viewGroup.startLayoutAnimation();
    }
}
