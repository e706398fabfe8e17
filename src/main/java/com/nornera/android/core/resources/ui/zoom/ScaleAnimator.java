/*
 * Drives a timed scale change on a ScaleTarget in small steps. animateTo records a scale change, a
 * focus point and an 80 ms window. Each update call adds delta times the fraction of the window
 * elapsed since the previous step to the target's current scale, and stores the result for
 * getCurrentValue. The animator only reads the target's scale; its owner applies each value.
 */
package com.nornera.android.core.resources.ui.zoom;

import android.os.SystemClock;

import com.nornera.android.core.resources.ui.contract.ScaleTarget;

public class ScaleAnimator {

    private long startTime;
    private long endTime;
    private boolean idle;
    /**
     * Sets update's step size and is what getDuration returns; startAnimation overwrites it.
     */
    private int duration = 80;

    private float delta;
    private float focusX;
    private float focusY;
    private float currentValue;

    private final ScaleTarget target;

    public ScaleAnimator(ScaleTarget target) {
        this.target = target;
        idle = true;
    }

    /**
     * Called once per frame by the owner; returns true with a new current value while running, and
     * false when idle.
     */
    public boolean update() {
        long currentTime = SystemClock.elapsedRealtime();
        // Elapsed time since the last step, capped at the time remaining in the animation
        long deltaTime = currentTime - startTime;
        if (deltaTime > endTime - startTime) {
            deltaTime = endTime - startTime;
        }
        // The scale change per millisecond: delta 0.5 over 80 ms is 0.00625, so a 20 ms step adds
        // 0.125.
        float partial = delta / duration;
        if (!idle) {
            // The step that crosses endTime is the last one; later calls return false.
            if (currentTime > endTime) {
                idle = true;
            }
            setCurrentValue(target.getTotalScaled() + (partial * deltaTime));
            // Resetting the start makes the next step count only the time since this one.
            startTime = currentTime;
            return true;
        }
        return false;
    }

    private void startAnimation(float delta, float x, float y, int duration) {
        // -1 selects the default 80 ms.
        duration = (duration == -1 ? 80 : duration);
        startTime = SystemClock.elapsedRealtime();
        endTime = startTime + duration;
        idle = false;
        this.duration = duration;
        this.delta = delta;
        focusX = x;
        focusY = y;
    }

    public void animateTo(float delta, float x, float y) {
        startAnimation(delta, x, y, -1);
    }

    /**
     * setIdle(true) cancels a running animation; later updates return false.
     */
    public void setIdle(boolean idle) {
        this.idle = idle;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    private void setCurrentValue(float currentValue) {
        this.currentValue = currentValue;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public int getDuration() {
        return duration;
    }

}
