/*
 * Fills a grid cell for each ShareTarget in a list whose reference setDataList can replace.
 * getCount sizes the grid from that list, and getView inflates or reuses a cell, then sets its
 * icon and label from getItem.
 */
package co.belvodex.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.util.List;

/**
 * The share grid's cells: each target's icon and name. A null list shows no cells.
 */
public class AppListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private List<ShareTarget> mDataList;

    public AppListAdapter(Context context, List<ShareTarget> dataList) {
        mInflater = LayoutInflater.from(context);
        mDataList = dataList;
    }

    /**
     * Only the reference is swapped, and notifyDataSetChanged is not called here, so the grid
     * shows the new list only once it is told to redraw.
     */
    public void setDataList(List<ShareTarget> dataList) {
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ShareTarget getItem(int position) {
        // This has no null check because it is only reached for positions below getCount, which is
        // 0 when the list is null.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled cell keeps its layout, and only its icon and name are overwritten below, so
        // no stale text remains.
        if (view == null) {
            view = mInflater.inflate(R.layout.share_app_item, parent, false);
        }
        ShareTarget target = getItem(position);
        ((ImageView) view.findViewById(R.id.share_app_icon)).setImageDrawable(target.getIcon());
        ((TextView) view.findViewById(R.id.share_app_name)).setText(target.getLabel());
        return view;
    }
}
