package cloud.zentetro.base.widget.baserecyclerview;

import android.app.Activity;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of type T, with the activity, its inflater and the items at hand for
 * the subclass that makes and binds the rows.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity context;
    protected LayoutInflater inflater;
    protected List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Activity context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items; null clears them.
     */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
