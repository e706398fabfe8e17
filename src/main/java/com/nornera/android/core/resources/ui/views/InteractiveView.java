/*
 * A FrameLayout that pans and zooms its children through one shared Matrix. Every touch goes to a
 * ScaleGestureDetector; when no pinch is in progress it also goes to a GestureDetector. Pinch,
 * scroll, fling, double-tap and tap callbacks either edit the matrix or start a ScaleAnimator or
 * Scroller. On each draw, dispatchDraw advances the animator and scroller, then copies the
 * matrix's scale and translation onto each child's view properties before drawing it. FrameLoop
 * keeps posting redraws while an animation runs, and clampToBounds scrolls the center view back
 * inside the margins after drags, flings and scales.
 */
package com.nornera.android.core.resources.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;

import com.nornera.android.core.resources.ui.contract.ScaleTarget;
import com.nornera.android.core.resources.ui.contract.ZoomableChild;
import com.nornera.android.core.resources.ui.contract.ZoomableContent;
import com.nornera.android.core.resources.ui.zoom.ScaleAnimator;
import com.nornera.android.core.util.TimeUtils;

import java.util.concurrent.atomic.AtomicLong;

public abstract class InteractiveView extends FrameLayout implements ScaleTarget {

    /**
     * Inset in pixels from each edge of this view's measured size; it gives the bound fields used
     * by clamping and flinging.
     */
    private static final int MARGIN_OFFSET = 10;
    /**
     * Integer.MAX_VALUE as a float; the zoom ceiling tested by isScaleAllowed,
     * returnToZoomBoundaries and zoomFadeIn.
     */
    private static final float MAX_ZOOM_VALUE = Integer.MAX_VALUE;

    /**
     * Focus of the latest accepted pinch step; returnToZoomBoundaries zooms around it.
     */
    private float focusX;
    private float focusY;
    /**
     * Both stay 0 until applyFitScale sees a fittable center view. Scales below minScaleLimit are
     * rejected, and scales below minScale are animated back up.
     */
    private float minScaleLimit;
    private float minScale;

    private long lastInvalidateTime;
    /**
     * Screen-space margins, refreshed on every layout; clampToBounds and onFling place the center
     * view's edges against them.
     */
    private int boundLeft;
    private int boundTop;
    private int boundRight;
    private int boundBottom;

    /**
     * Set by scrolling and cleared on ACTION_UP; lifting the finger after a drag triggers
     * clamping.
     */
    private boolean dragged;
    /**
     * True while a fling runs; the frame loop clamps when it ends, and a new touch clears it.
     */
    private boolean flinging;
    private boolean scaleEnabled;
    private boolean flingEnabled;
    private boolean centerEnabled;

    private View centerView;

    private ScaleAnimator zoomAnimator;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    private Scroller scroller;
    /**
     * The single transform from content to screen; every pan and zoom edits it, and dispatchDraw
     * copies its scale and translation onto the children.
     */
    private Matrix matrix;

    private FrameLoop frameLoop;

    public InteractiveView(Context context) {
        super(context);
        initialize(context);
    }

    public InteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public InteractiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public abstract void onScroll(float distanceX, float distanceY);
    public abstract void onPointClick(PointF contentPoint);
    public abstract void onLongPress(PointF contentPoint);

    private void initialize(Context context) {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());

        matrix = new Matrix();
        matrix.reset();

        zoomAnimator = new ScaleAnimator(this);
        scroller = new Scroller(getContext());
        frameLoop = new FrameLoop();

        centerEnabled = true;
        // Scaled and translated children draw outside their own bounds instead of being clipped.
        setClipChildren(false);
        flingEnabled = true;
        scaleEnabled = true;
    }

    // Converts screen coordinates into content coordinates
    private void mapToContent(float[] points) {
        // Inverted on every call because the matrix changes between events; the array holds x,y
        // pairs and is overwritten in place.
        Matrix reverse = new Matrix();
        matrix.invert(reverse);
        reverse.mapPoints(points);
    }

    /**
     * Never intercepts, so a child that consumes a touch keeps it; this view only handles touches
     * that no child takes.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The scale detector sees every event so it can track both pointers; the gesture detector
        // is skipped mid-pinch so a two-finger move does not also pan.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A plain drag is clamped on lift; a fling clamps when its frame loop ends, and a pinch
        // clamps in onScaleEnd.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean scaling = scaleDetector.isInProgress();
            if (!scaling && !flinging && dragged) {
                clampToBounds();
            }
            dragged = false;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @SuppressLint("NewApi")
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Animated scale steps are applied here, once per draw; a step at or below minScaleLimit,
        // or at or above the ceiling, is dropped.
        if (zoomAnimator.update() && isScaleAllowed(zoomAnimator.getCurrentValue())) {
            scaleTo(zoomAnimator.getCurrentValue(), zoomAnimator.getFocusX(), zoomAnimator.getFocusY());
        }
        // The scroller's position is the center view's on-screen top-left, and translateTo moves
        // the content origin there.
        if (scroller.computeScrollOffset()) {
            translateTo(scroller.getCurrX(), scroller.getCurrY());
        }
        float scale = getTotalScaled();
        int childrenCount = getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View child = getChildAt(i);
            // Pivot 0 makes view scaling grow from the child's top-left, which matches the matrix
            // scaling content about its origin.
            child.setPivotX(0);
            child.setPivotY(0);
            boolean content = child instanceof ZoomableContent;
            if (content) {
                ZoomableContent zoomableContent = (ZoomableContent) child;
                // Maps the content's width and height as a point, then subtracts the content
                // pivot; with an identity matrix, 100 by 50 content with pivot (10, 5) gets
                // translation (90, 45).
                float[] offset = new float[]{zoomableContent.getContentWidth(), zoomableContent.getContentHeight()};
                matrix.mapPoints(offset);
                child.setTranslationX(offset[0] - zoomableContent.getContentPivotX());
                child.setTranslationY(offset[1] - zoomableContent.getContentPivotY());
            }
            // A ScaleConstrained child is given the scale only when acceptsScale returns false;
            // otherwise it keeps its current scale. Other ZoomableContent is scaled only if
            // isScalable.
            if (child instanceof ScaleConstrained) {
                ScaleConstrained scaleConstrained = (ScaleConstrained) child;
                if (!scaleConstrained.acceptsScale(scale)) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            } else if (content) {
                ZoomableContent zoomableContent = (ZoomableContent) child;
                if (zoomableContent.isScalable()) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
            }
            // Children are drawn only by this loop, and only when VISIBLE.
            if (child.getVisibility() == VISIBLE) {
                drawChild(canvas, child, 0);
            }
        }
    }

    /**
     * The center view drives clamping and flinging. Passing null clears it but leaves the minimum
     * scales as they were. A non-null view must implement ZoomableChild, or the cast in
     * applyFitScale throws.
     */
    public void setCenterView(View view) {
        this.centerView = view;
        if (view != null)
            applyFitScale(view);
    }

    /**
     * Sets minScale and minScaleLimit 0.05 and 0.25 below the fit scale, so fit 1.0 gives 0.95 and
     * 0.75. Below the limit, the scale is raised to minScale.
     */
    private void applyFitScale(View view) {
        // The raise is a ratio applied about the content origin: at scale 0.5 with minScale 0.95,
        // the matrix grows by 1.9.
        ZoomableChild zoomableChild = (ZoomableChild) view;
        if (zoomableChild.isFittable()) {
            float fitScale = computeFitScale(view);
            this.minScale = fitScale - 0.05f;
            this.minScaleLimit = fitScale - 0.25f;
            if (getTotalScaled() < minScaleLimit)
                matrix.postScale(minScale / getTotalScaled(), minScale / getTotalScaled());
        }
    }

    private float computeFitScale(View view) {
        // requestLayout only schedules a pass, so the sizes read below come from the last measure.
        view.requestLayout();
        float contentWidth;
        float contentHeight;
        if (view instanceof ZoomableChild) {
            ZoomableChild zoomableChild = (ZoomableChild) view;
            contentWidth = zoomableChild.getContentWidth();
            contentHeight = zoomableChild.getContentHeight();
        } else {
            contentWidth = view.getMeasuredWidth();
            contentHeight = view.getMeasuredHeight();
        }
        // The smaller ratio fits the whole content: a 1080 by 1920 view with 540 by 480 content
        // gives min(2.0, 4.0) = 2.0. A zero content side yields float infinity.
        return Math.min(getMeasuredWidth() / contentWidth, getMeasuredHeight() / contentHeight);
    }

    /**
     * Rebuilds the matrix so the view's content is centered; the old scale is kept unless fit is
     * requested and the view reports itself scalable. With scale 2, content 300 by 200, pivot 0
     * and an 1000 by 800 layout, the content shifts by (-300, -200) and then by (500, 400),
     * spanning (200, 200) to (800, 600).
     */
    public void centralize(View view, boolean fit) {
        if (view != null) {
            float scale = getTotalScaled();
            matrix.reset();
            float[] dimensions = new float[4];
            boolean scalable = readContentBounds(view, dimensions);
            float contentWidth = dimensions[0];
            float contentHeight = dimensions[1];
            float pivotX = dimensions[2];
            float pivotY = dimensions[3];
            if (scalable && fit) {
                float targetScale = Math.min(getMeasuredWidth() / contentWidth, getMeasuredHeight() / contentHeight);
                matrix.postScale(targetScale, targetScale);
            } else {
                matrix.postScale(scale, scale);
            }
            boolean content = view instanceof ZoomableContent;
            float originW = 0;
            float originH = 0;
            // Non-scalable ZoomableContent keeps its natural size on screen, so only its pivot and
            // half the layout are used to center it.
            if (!content || ((ZoomableContent) view).isScalable()) {
                originW = matrix.mapRadius(contentWidth);
                originH = matrix.mapRadius(contentHeight);
            }
            // On the freshly scaled matrix, mapRadius just multiplies by the uniform scale.
            float relativePivotX = matrix.mapRadius(pivotX);
            float relativePivotY = matrix.mapRadius(pivotY);
            float layoutW = getWidth();
            float layoutH = getHeight();
            matrix.postTranslate(-relativePivotX, -relativePivotY);
            matrix.postTranslate(-originW / 2, -originH / 2);
            matrix.postTranslate(layoutW / 2, layoutH / 2);
            invalidate();
        }
    }

    /**
     * Fills dimensions, which needs at least four slots, with width, height, pivotX and pivotY. A
     * plain view uses its measured size and pivot 0 and counts as not scalable, so centralize
     * keeps the current scale for it.
     */
    private boolean readContentBounds(View view, float[] dimensions) {
        view.requestLayout();
        float contentWidth;
        float contentHeight;
        float pivotX = 0;
        float pivotY = 0;
        boolean scalable = false;
        if (view instanceof ZoomableChild) {
            ZoomableChild zoomableChild = (ZoomableChild) view;
            contentWidth = zoomableChild.getContentWidth();
            contentHeight = zoomableChild.getContentHeight();
            pivotX = zoomableChild.getContentPivotX();
            pivotY = zoomableChild.getContentPivotY();
            scalable = zoomableChild.isScalable();
        } else {
            contentWidth = view.getMeasuredWidth();
            contentHeight = view.getMeasuredHeight();
        }
        dimensions[0] = contentWidth;
        dimensions[1] = contentHeight;
        dimensions[2] = pivotX;
        dimensions[3] = pivotY;
        return scalable;
    }

    // Scrolls the center view back when it has drifted past the layout margins
    private void clampToBounds() {
        // bounds is the center view's rectangle on screen, and boundsW and boundsH are half its
        // size. On each axis, a leading edge that lies past both the margin and the centered
        // position moves to the larger of the two. In a 1000 wide view, 400 wide content with its
        // left edge at 600 drifts by max(10, 300) - 600 = -300 and ends centered; 2000 wide
        // content at 50 drifts by max(10, -500) - 50 = -40 and ends at the margin.
        if (centerView != null && centerEnabled) {
            float[] bounds = new float[]{0, 0, centerView.getMeasuredWidth(), centerView.getMeasuredHeight()};
            matrix.mapPoints(bounds);
            float boundsW = (bounds[2] - bounds[0]) / 2f;
            float boundsH = (bounds[3] - bounds[1]) / 2f;
            float viewW = getWidth() / 2f;
            float viewH = getHeight() / 2f;
            float driftX = 0;
            float driftY = 0;
            if (bounds[0] > boundLeft && bounds[0] > viewW - boundsW) {
                driftX = Math.max(boundLeft, viewW - boundsW) - bounds[0];
            } else if (bounds[2] < boundRight && bounds[2] < viewW + boundsW) {
                driftX = Math.min(boundRight, viewW + boundsW) - bounds[2];
            }
            if (bounds[1] > boundTop && bounds[1] > viewH - boundsH) {
                driftY = Math.max(boundTop, viewH - boundsH) - bounds[1];
            } else if (bounds[3] < boundBottom && bounds[3] < viewH + boundsH) {
                driftY = Math.min(boundBottom, viewH + boundsH) - bounds[3];
            }
            if (driftX != 0 || driftY != 0) {
                // The scroll starts from the current top-left, truncated to ints; dispatchDraw
                // applies each step, and the frame loop keeps frames coming for the scroller's
                // duration.
                scroller.startScroll((int) bounds[0], (int) bounds[1], Math.round(driftX), Math.round(driftY));
                frameLoop.scheduleFrames(scroller.getDuration());
            }
        }
    }

    private void updateBounds() {
        boundLeft = MARGIN_OFFSET;
        boundTop = MARGIN_OFFSET;
        boundRight = getMeasuredWidth() - MARGIN_OFFSET;
        boundBottom = getMeasuredHeight() - MARGIN_OFFSET;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The margins follow the new size on every layout.
        updateBounds();
    }

    /**
     * Turns an absolute scale into a ratio: going from 2 to 3 is a 1.5 step about (x, y). It goes
     * through postScale, so every animated step also clamps.
     */
    @Override
    public void scaleTo(float value, float x, float y) {
        float diff = value / this.getTotalScaled();
        this.postScale(diff, diff, x, y);
    }

    @Override
    public float getTotalScaled() {
        // When x and y scale are equal, as in every scale call in this class, mapRadius of 1000
        // divided by 1000 is that factor.
        return matrix.mapRadius(1000) / 1000;
    }

    /**
     * Both ends are exclusive; while minScaleLimit is still 0, any positive scale below the
     * ceiling passes.
     */
    private boolean isScaleAllowed(float value) {
        return value > minScaleLimit && MAX_ZOOM_VALUE > value;
    }

    /**
     * animateTo takes a change, not a target: at scale 0.8 with minScale 0.95, the animator adds
     * 0.15 about the last pinch focus over its duration.
     */
    public void returnToZoomBoundaries() {
        if (centerEnabled) {
            float scale = getTotalScaled();
            if (scale > MAX_ZOOM_VALUE) {
                zoomAnimator.animateTo(MAX_ZOOM_VALUE - scale, focusX, focusY);
                frameLoop.scheduleFrames(zoomAnimator.getDuration());
            } else if (scale < minScale) {
                zoomAnimator.animateTo(minScale - scale, focusX, focusY);
                frameLoop.scheduleFrames(zoomAnimator.getDuration());
            }
        }
    }

    /**
     * Sends external scaling through clampToBounds, which may start a scroll that moves the center
     * view back inside the margins.
     */
    public boolean postScale(float sx, float sy, float px, float py) {
        boolean result = matrix.postScale(sx, sy, px, py);
        clampToBounds();
        return result;
    }

    /**
     * Absolute: moves the matrix so content point (0, 0) lands on (x, y); an origin at (100, 50)
     * moved to (80, 50) gets postTranslate(-20, 0).
     */
    public void translateTo(float x, float y) {
        float[] origin = new float[]{0, 0};
        matrix.mapPoints(origin);
        float transX = x - origin[0];
        float transY = y - origin[1];
        matrix.postTranslate(transX, transY);
    }

    /**
     * Over the animator's duration, adds 0.5 to the scale about the tap point, or only what is
     * left below the ceiling; scale 1.0 heads to 1.5.
     */
    public void zoomFadeIn(float x, float y) {
        float currentScale = this.getTotalScaled();
        if (currentScale + 0.5f < MAX_ZOOM_VALUE) {
            zoomAnimator.animateTo(0.5f, x, y);
        } else {
            zoomAnimator.animateTo(MAX_ZOOM_VALUE - currentScale, x, y);
        }
        frameLoop.scheduleFrames(zoomAnimator.getDuration());
    }

    // Invalidates at most once every 17 ms
    private void invalidateThrottled() {
        long elapsedTime = SystemClock.elapsedRealtime();
        // lastInvalidateTime moves only when a redraw is issued; changes made during skipped calls
        // stay in the matrix and show on the next draw.
        if (TimeUtils.hasElapsed(lastInvalidateTime, 17)) {
            this.invalidate();
            lastInvalidateTime = elapsedTime;
        }
    }

    // Keeps redrawing every 17 ms while an animation is running
    class FrameLoop implements Runnable {

        /**
         * Milliseconds of redraws still owed; zero means the loop is idle, which is what
         * scheduleFrames tests before posting.
         */
        private final AtomicLong remainingTime = new AtomicLong();

        @Override
        public void run() {
            // Each tick takes 17 ms off, clamped at 0; an 80 ms request ticks through 63, 46, 29,
            // 12 and 0.
            if (remainingTime.get() > 0) {
                remainingTime.set(Math.max(remainingTime.get() - 17, 0));
                scheduleFrames(Math.max(remainingTime.get() - 17, 0));
                invalidate();
                postDelayed(this, 17);
            } else {
                // On the last tick, a running fling is ended and the center view is pulled back
                // inside the margins.
                invalidate();
                if (flinging) {
                    flinging = false;
                    clampToBounds();
                }
            }
        }

        void scheduleFrames(long timeLeft) {
            // Only an idle loop is started; a running loop is extended to the longer of its
            // remaining time and the new request, so overlapping animations share one loop.
            if (remainingTime.compareAndSet(0, timeLeft)) {
                post(this);
            } else {
                synchronized (this) {
                    remainingTime.set(Math.max(timeLeft, remainingTime.get()));
                }
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // A step that would leave the allowed range is dropped. Returning true even then makes
            // the detector measure the next factor from this event, so rejected steps do not pile
            // up.
            if (scaleEnabled && isScaleAllowed(getTotalScaled() * detector.getScaleFactor())) {
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                // Applied straight to the matrix without clamping, so the content can drift freely
                // mid-pinch; onScaleEnd settles it.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                invalidateThrottled();
            }
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            super.onScaleEnd(detector);
            // First animates the scale back above minScale, then pulls the center view inside the
            // margins.
            returnToZoomBoundaries();
            clampToBounds();
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX and distanceY are the previous position minus the current one, so they are
            // negated to make the content follow the finger.
            matrix.postTranslate(-distanceX, -distanceY);
            invalidateThrottled();
            // Subclasses hear of the scroll after the matrix has moved.
            InteractiveView.this.onScroll(distanceX, distanceY);
            dragged = true;
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch stops any zoom animation and scroll, and clears flinging so the ending
            // frame loop does not clamp. Returning true lets the detector report the rest of the
            // gesture.
            zoomAnimator.setIdle(true);
            scroller.forceFinished(true);
            flinging = false;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (flingEnabled && centerView != null) {
                // The fling moves the center view's top-left. On x, min is the smaller of the
                // right margin minus the full width and the centered position; max is the larger
                // of the left margin and the centered position. In a 1000 wide view, 400 wide
                // content gets 300..300 and stays centered, while 2000 wide content gets
                // -1010..10, so it keeps both margins covered.
                float[] bounds = new float[]{0, 0, centerView.getMeasuredWidth(), centerView.getMeasuredHeight()};
                matrix.mapPoints(bounds);
                float boundsW = bounds[2] - bounds[0];
                float boundsH = bounds[3] - bounds[1];
                float viewW = getWidth() / 2f;
                float viewH = getHeight() / 2f;
                int minX = (int) Math.min(boundRight - boundsW, viewW - boundsW / 2);
                int maxX = (int) Math.max(boundLeft, viewW - boundsW / 2);
                int minY = (int) Math.min(boundBottom - boundsH, viewH - boundsH / 2);
                int maxY = (int) Math.max(boundTop, viewH - boundsH / 2);
                scroller.fling((int) bounds[0], (int) bounds[1], (int) velocityX, (int) velocityY, minX, maxX, minY, maxY);
                frameLoop.scheduleFrames(scroller.getDuration());
                flinging = true;
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            // Fires only once a double tap is ruled out; the screen point is mapped to content
            // coordinates before the subclass sees it.
            float[] point = new float[]{event.getX(), event.getY()};
            mapToContent(point);
            onPointClick(new PointF(point[0], point[1]));
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Zooms in around the second tap.
            zoomFadeIn(e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            // Uses the same mapping as a single tap, so subclasses get content coordinates.
            float[] point = new float[]{e.getX(), e.getY()};
            mapToContent(point);
            InteractiveView.this.onLongPress(new PointF(point[0], point[1]));
        }
    }
}
