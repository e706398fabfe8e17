package cloud.zentetro.base.widget.baserecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The row holder of BaseRecyclerAdapter; parent is the list the row is made for.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView, ViewGroup parent) {
        super(itemView);
    }
}
