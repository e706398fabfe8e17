/*
 * InteractiveView reads this child contract each frame to place content and to decide whether to
 * scale it.
 */
package com.nornera.android.core.resources.ui.contract;

public interface ZoomableContent {

    float getContentWidth();

    float getContentHeight();

    float getContentPivotX();

    float getContentPivotY();

    boolean isScalable();

}
