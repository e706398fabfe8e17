/*
 * Keeps an ad's viewport geometry: the content size and the clip, container and window rectangles.
 * Each is paired with a companion that DimensionUtils derives using the application context. Each
 * setter stores its input and recomputes the companion at once, so a pair stays in step only while
 * values go through the setters. Getters hand out the live internal objects, so editing a returned
 * Rect changes this state without updating its scaled partner.
 */
package com.nornera.android.ads.private_;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.nornera.android.core.geometry.Size;
import com.nornera.android.core.util.DimensionUtils;

public class ViewportState
{
    @NonNull
    private final Context appContext;
    @NonNull
    private final Size contentSize;
    @NonNull
    private final Size screenSize;
    @NonNull
    private final Rect clipRect;
    @NonNull
    private final Rect scaledClipRect;
    @NonNull
    private final Rect containerRect;
    @NonNull
    private final Rect scaledContainerRect;
    @NonNull
    private final Rect windowRect;
    @NonNull
    private final Rect scaledWindowRect;

    /**
     * Stores the application context rather than the given one; every size and rectangle starts
     * empty.
     */
    public ViewportState(Context context)
    {
        appContext = context.getApplicationContext();
        
        contentSize = new Size();
        screenSize = new Size();

        clipRect = new Rect();
        scaledClipRect = new Rect();

        containerRect = new Rect();
        scaledContainerRect = new Rect();

        windowRect = new Rect();
        scaledWindowRect = new Rect();
    }

    /**
     * screenSize is never set on its own; it is always the size DimensionUtils derives from the
     * content size just given.
     */
    public void setContentSize(int width, int height)
    {
        this.contentSize.setSize(width, height);
        DimensionUtils.scaleSize(appContext, contentSize, screenSize);
    }

    @NonNull
    public Size getContentSize()
    {
        return contentSize;
    }

    @NonNull
    public Size getScreenSize()
    {
        return screenSize;
    }

    /**
     * Copies the values into the existing Rect instead of keeping the argument, so later changes
     * to the caller's Rect do not leak in.
     */
    public void setClipRect(Rect clipRect)
    {
        this.clipRect.set(clipRect);
        DimensionUtils.scaleRect(appContext, clipRect, scaledClipRect);
    }

    @NonNull
    public Rect getClipRect()
    {
        return clipRect;
    }

    @NonNull
    public Rect getScaledClipRect()
    {
        return scaledClipRect;
    }

    public void setContainerRect(Rect containerRect)
    {
        this.containerRect.set(containerRect);
        DimensionUtils.scaleRect(appContext, containerRect, scaledContainerRect);
    }

    @NonNull
    Rect getContainerRect()
    {
        return containerRect;
    }

    @NonNull
    public Rect getScaledContainerRect()
    {
        return scaledContainerRect;
    }

    public void setWindowRect(Rect windowRect)
    {
        this.windowRect.set(windowRect);
        DimensionUtils.scaleRect(appContext, windowRect, scaledWindowRect);
    }

    @NonNull
    Rect getWindowRect()
    {
        return windowRect;
    }

    @NonNull
    public Rect getScaledWindowRect()
    {
        return scaledWindowRect;
    }

    /**
     * Rebuilds the copy through the setters, so scaled values are recomputed rather than copied.
     * Content dimensions are cast to int, which drops any fraction; for example, 320.5 becomes
     * 320.
     */
    public ViewportState copy()
    {
        ViewportState copy = new ViewportState(appContext);

        copy.setContentSize((int) getContentSize().width, (int) getContentSize().height);

        copy.setClipRect(getClipRect());

        copy.setWindowRect(getWindowRect());

        copy.setContainerRect(getContainerRect());

        return copy;
    }

    /**
     * Two states are equal only when they share the same application context and all eight
     * geometry values match, both raw and scaled.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ViewportState that = (ViewportState) o;

        if (!appContext.equals(that.appContext)) return false;
        if (!contentSize.equals(that.contentSize)) return false;
        if (!screenSize.equals(that.screenSize)) return false;
        if (!clipRect.equals(that.clipRect)) return false;
        if (!scaledClipRect.equals(that.scaledClipRect)) return false;
        if (!containerRect.equals(that.containerRect)) return false;
        if (!scaledContainerRect.equals(that.scaledContainerRect)) return false;
        if (!windowRect.equals(that.windowRect)) return false;
        return scaledWindowRect.equals(that.scaledWindowRect);

    }

    /**
     * Combines the same nine fields as equals in a multiply-by-31 chain, so equal states get equal
     * hashes.
     */
    @Override
    public int hashCode()
    {
        int result = appContext.hashCode();
        result = 31 * result + contentSize.hashCode();
        result = 31 * result + screenSize.hashCode();
        result = 31 * result + clipRect.hashCode();
        result = 31 * result + scaledClipRect.hashCode();
        result = 31 * result + containerRect.hashCode();
        result = 31 * result + scaledContainerRect.hashCode();
        result = 31 * result + windowRect.hashCode();
        result = 31 * result + scaledWindowRect.hashCode();
        return result;
    }
}
