package com.nornera.android.ads.private_;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * Scroll listener that provides RecyclerView range callbacks, including the
 * first and last visible item of the layout manager.
 */
public abstract class ViewabilityScrollListener extends RecyclerView.OnScrollListener {

    /**
     * One helper per RecyclerView, created on its first scroll.
     */
    private WeakHashMap<RecyclerView, VisibleRangeHelper> viewStates;

    protected ViewabilityScrollListener() {
        viewStates = new WeakHashMap<>();
    }

    /**
     * Watch in favor of {@link RecyclerView.OnScrollListener#onScrolled(RecyclerView, int,
     * int)} callback as this collects the {@link VisibleRangeHelper} and
     * automatically calls the custom
     * {@link #onRangeChanged(RecyclerView, int, int, int, int, int)} which
     * provides all the required details to perform the visibility checking for
     * embedded ads.
     *
     * @param recyclerView The RecyclerView which scrolled.  @param dx The amount of horizontal scroll.
     * @param dy			The amount of vertical scroll.
     */
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // This method is final; subclasses override onRangeChanged instead.
        VisibleRangeHelper state = getViewState(recyclerView);
        onRangeChanged(recyclerView, dx, dy,
                state.getFirstVisiblePosition(),
                state.getLastVisiblePosition(),
                state.getItemCount());
    }

    /**
     * This method provides RecyclerView's item range data.
     *
     * @param recyclerView  The RecyclerView which scrolled.
     * @param width         The amount of horizontal scroll.
     * @param height        The amount of vertical scroll.
     * @param firstPosition The adapter position of the first visible view.
     * @param lastPosition  The adapter position of the last visible view.
     * @param itemCount     The item count of the layout manager.
     */
    public void onRangeChanged(RecyclerView recyclerView, int width, int height,
                               int firstPosition, int lastPosition,
                               int itemCount) {
        // do nothing...
    }

    /*
     * Holds the recycler view state
     * >>-------------------------------------------------------------------<<
     */

    private VisibleRangeHelper getViewState(RecyclerView recyclerView) {
        // Creates the helper lazily, so no work is done for views that never scroll, and anew
        // when the view's layout manager was swapped.
        VisibleRangeHelper viewState = viewStates.get(recyclerView);
        if (viewState == null || viewState.layoutManager != recyclerView.getLayoutManager()) {
            viewState = new VisibleRangeHelper(recyclerView);
            viewStates.put(recyclerView, viewState);
        }

        return viewState;
    }

}
