/*
 * InteractiveView reads this child contract for content size and pivot, and for whether fitting
 * and scaling apply.
 */
package com.nornera.android.core.resources.ui.contract;

public interface ZoomableChild {

    float getContentWidth();

    float getContentHeight();

    float getContentPivotX();

    float getContentPivotY();

    boolean isScalable();

    boolean isFittable();

}
