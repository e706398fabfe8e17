/*
 * Lets a scale be read, and set to an absolute value around a focus point.
 */
package com.nornera.android.core.resources.ui.contract;

public interface ScaleTarget {

    float getTotalScaled();

    void scaleTo(float scale, float focusX, float focusY);

}
