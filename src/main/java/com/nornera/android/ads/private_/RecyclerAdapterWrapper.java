/*
 * Adapts a RecyclerView adapter to AdapterDataSource by forwarding counts, view types and ids. It
 * derives view-type statistics by scanning every current item.
 */
package com.nornera.android.ads.private_;

import androidx.recyclerview.widget.RecyclerView;

import com.nornera.android.ads.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Exposes a RecyclerView adapter as an {@link AdapterDataSource}.
 */
public class RecyclerAdapterWrapper implements AdapterDataSource {

    private RecyclerView.Adapter adapter;

    public RecyclerAdapterWrapper(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

  
    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    /**
     * Counts the distinct view types among the items present now, so an empty adapter gives 0.
     */
    @Override
    public int getViewTypeCount() {

        return getViewTypes().size();
    }

    /**
     * Starts at the native ad view resource id and steps up by one until it reaches a value that
     * no item uses. If items use that id and the next one, the result is the id plus 2.
     */
    @Override
    public int findUnusedViewType() {
        int viewType = R.id.ilm_native_ad;
        Set<Integer> viewTypes = getViewTypes();

        while (viewTypes.contains(viewType)) {
            viewType++;
        }

        return viewType;
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    /**
     * Collect the view types from the original adapter.
     */
    private Set<Integer> getViewTypes() {
        Set<Integer> viewTypes = new HashSet<>();
        int size = adapter.getItemCount();
        for (int i = 0; i < size; i++) {
            viewTypes.add(adapter.getItemViewType(i));
        }
        return viewTypes;
    }

    /**
     * Always null; no item objects are exposed through this wrapper.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }
}
