/*
 * A child-side scale check that InteractiveView consults before copying its scale onto the child.
 */
package com.nornera.android.core.resources.ui.views;

public interface ScaleConstrained {

    float getScaleLimit();

    boolean acceptsScale(float targetScale);

}
