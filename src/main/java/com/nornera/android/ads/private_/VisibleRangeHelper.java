/*
 * Finds the adapter positions of the first and last children that show any part inside a
 * RecyclerView's padded area, along the axis its layout manager scrolls. Both ends scan the
 * laid-out children with the same overlap test, one forward and one backward. Each gives
 * NO_POSITION when no child overlaps.
 */
package com.nornera.android.ads.private_;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Util class to provide the first and last visible item for a RecyclerView
 */
class VisibleRangeHelper {

    /**
     * The layout manager is read once in the constructor and is not refreshed; the listener makes
     * a new helper when the view gets another layout manager.
     */
    private final RecyclerView recyclerView;
    /**
     * Package-visible so the scroll listener can compare it with the view's current layout
     * manager.
     */
    final RecyclerView.LayoutManager layoutManager;

    VisibleRangeHelper(RecyclerView recyclerView) {
        if (recyclerView == null) {
            throw new NullPointerException("Recycler View is null");
        }
        this.recyclerView = recyclerView;
        layoutManager = recyclerView.getLayoutManager();
    }

    /**
     * Returns 0 when the view had no layout manager when this helper was built.
     */
    int getItemCount() {
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    int getFirstVisiblePosition() {
        View view = findVisibleChild(0, layoutManager.getChildCount(), false, true);
        return view == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(view);
    }

    int getLastVisiblePosition() {
        // Scans from the last child down to index 0; the -1 bound is exclusive.
        View view = findVisibleChild(layoutManager.getChildCount() - 1, -1, false, true);
        return view == null ? RecyclerView.NO_POSITION : recyclerView.getChildAdapterPosition(view);
    }

    private View findVisibleChild(int from, int to, boolean completelyVisible, boolean acceptPartiallyVisible) {
        OrientationHelper orientationHelper;
        // A layout manager that cannot scroll vertically is measured horizontally.
        if (layoutManager.canScrollVertically()) {
            orientationHelper = OrientationHelper.createVerticalHelper(layoutManager);
        } else {
            orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }

        int start = orientationHelper.getStartAfterPadding();
        int end = orientationHelper.getEndAfterPadding();
        int next = to > from ? 1 : -1;
        View partiallyVisible = null;

        for (int i = from; i != to; i += next) {
            View child = layoutManager.getChildAt(i);

            int childStart = orientationHelper.getDecoratedStart(child);
            int childEnd = orientationHelper.getDecoratedEnd(child);

            // The comparisons are strict. With a padded area from 0 to 1000, a child spanning 1000
            // to 1200 only touches the edge and is skipped, while one spanning -50 to 40 counts.
            if (childStart < end && childEnd > start) {

                // Both callers pass completelyVisible as false, so the first overlapping child is
                // returned here.
                if (!completelyVisible) return child;

                if (childStart >= start && childEnd <= end) {
                    return child;
                } else if (acceptPartiallyVisible && partiallyVisible == null) {
                    partiallyVisible = child;
                }

            }
        }

        return partiallyVisible;
    }

}
