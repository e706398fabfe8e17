package co.belvodex.common.slidingrootnav;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import cloud.zentetro.common.util.DisplayUtils;

/**
 * The root of a screen with a menu behind it. Its first child is the menu and its top-most child
 * the screen itself. The screen slides to the right by up to 240dp to show the menu, by openMenu
 * and closeMenu or by a horizontal drag, after which it settles open or closed. While the menu
 * shows, a tap on the slid screen closes the menu; while the screen covers it, the menu is not
 * drawn.
 */
public class SlidingRootNavLayout extends FrameLayout {

    private static final int MAX_DRAG_DP = 240;

    private final ViewDragHelper dragHelper;
    private final int maxDragDistance;
    private final Rect hitRect = new Rect();

    /**
     * How far the screen is slid: 0 with the menu hidden, 1 with it fully shown.
     */
    private float dragProgress = 0f;
    private int capturedLeft;

    public SlidingRootNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxDragDistance = DisplayUtils.dpToPx(context, MAX_DRAG_DP);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    /**
     * Slides the screen aside, showing the menu.
     */
    public void openMenu() {
        slideScreenTo(maxDragDistance);
    }

    /**
     * Slides the screen back over the menu.
     */
    public void closeMenu() {
        slideScreenTo(0);
    }

    /**
     * Whether the screen is in its place, covering the whole menu.
     */
    public boolean isMenuHidden() {
        return dragProgress == 0f;
    }

    /**
     * The menu is never locked: the toggle and a drag always move it.
     */
    public boolean isMenuLocked() {
        return false;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(INVISIBLE);
    }

    private View getScreen() {
        return getChildAt(getChildCount() - 1);
    }

    private void slideScreenTo(int left) {
        View screen = getScreen();
        if (dragHelper.smoothSlideViewTo(screen, left, screen.getTop())) {
            settle();
        }
    }

    /**
     * Moves the screen on towards where it settles, one step each animation frame.
     */
    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(SlidingRootNavLayout.this, this);
            }
        }
    };

    private void settle() {
        removeCallbacks(settleStep);
        ViewCompat.postOnAnimation(this, settleStep);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragHelper.shouldInterceptTouchEvent(event) || touchesSlidScreen(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    /**
     * A touch on the screen while the menu shows is the layout's, not the screen's.
     */
    private boolean touchesSlidScreen(MotionEvent event) {
        if (isMenuHidden()) {
            return false;
        }
        getScreen().getHitRect(hitRect);
        return hitRect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A new layout puts every child back in its place; the screen keeps its slide.
        getScreen().offsetLeftAndRight(Math.round(dragProgress * maxDragDistance));
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getScreen() && !isMenuLocked();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return child == getScreen() ? maxDragDistance : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, maxDragDistance));
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            capturedLeft = capturedChild.getLeft();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            dragProgress = (float) left / maxDragDistance;
            getChildAt(0).setVisibility(left == 0 ? INVISIBLE : VISIBLE);
        }

        /**
         * Let go where it was caught (a tap), the screen closes the menu; else a fling decides,
         * or without one, whether it was let go past half way.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = releasedChild.getLeft();
            boolean open;
            if (left == capturedLeft) {
                open = false;
            } else if (xvel != 0) {
                open = xvel > 0;
            } else {
                open = left > maxDragDistance / 2;
            }
            if (dragHelper.settleCapturedViewAt(open ? maxDragDistance : 0, releasedChild.getTop())) {
                settle();
            }
        }
    }
}
