/*
 * Describes a zoom indicator: its size, pivot and offset as floats, plus a drawable chosen by an
 * inverse flag.
 */
package com.nornera.android.core.resources.ui.contract;

import android.graphics.drawable.Drawable;

public interface ZoomIndicator {

    float getIndicatorWidth();

    float getIndicatorHeight();

    float getIndicatorPivotX();

    float getIndicatorPivotY();

    float getIndicatorOffsetX();

    float getIndicatorOffsetY();

    Drawable getIndicator(boolean inverse);

}
