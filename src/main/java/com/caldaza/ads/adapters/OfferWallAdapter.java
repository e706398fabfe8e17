/*
 * Feeds a list view with app offer rows, reusing row views through a ViewHolder stored in each
 * view's tag. Each row loads the icon from the item's banner URL with Glide, shows the name and a
 * shortened download count, and shows one of three buttons: Open if the package is installed,
 * otherwise a coin button when the item offers coins, or Install when it does not. Every clickable
 * part of a row reports the row's position and item to the single OnItemClickListener, if one is
 * set. The constructor copies the given items, while setItems swaps in the caller's list without
 * copying it.
 */
package com.caldaza.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import com.caldaza.ads.model.AppItem;
import com.caldaza.ads.utils.AppUtils;

import java.util.ArrayList;

public class OfferWallAdapter extends BaseAdapter {

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AppItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as its id.
        return i;
    }

    protected Activity mContext;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound in that call.
     */
    private ViewHolder holder;
    /**
     * The constructor copies entries into this list; setItems replaces it with the caller's list
     * object.
     */
    protected ArrayList<AppItem> items = new ArrayList<>();

    public OfferWallAdapter(Activity context, ArrayList<AppItem> items){
        super();
        this.mContext = context;
        this.items.addAll(items);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated only when no recycled view is passed in; otherwise its holder is
        // taken from the tag.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.item_offerwall, null);
            holder = new ViewHolder();
            holder.icon = view.findViewById(R.id.img_app_icon);
            // The placeholder background is set once at inflation and stays on recycled rows.
            holder.icon.setBackgroundResource(R.drawable.no_image);
            holder.nameText = view.findViewById(R.id.tv_name_game);
            holder.countText = view.findViewById(R.id.tv_number);
            holder.openButton = view.findViewById(R.id.btn_open);
            holder.installButton = view.findViewById(R.id.btn_install);
            holder.coinButton = view.findViewById(R.id.btn_coin_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        try {
            final AppItem item = items.get(position);
            // Glide is tied to the application context rather than the activity.
            Glide.with(mContext.getApplicationContext()).load(item.getBannerUrl()).into(holder.icon);
            holder.nameText.setText(item.getName());
            // The download count arrives as a string. A non-numeric value is shown as it came,
            // and binding goes on for this row.
            try {
                int downloaded = Integer.parseInt(item.getDownloaded());
                // Counts above 9999 are shown in thousands with integer division, for example
                // 12345 becomes "12K", while 9999 stays "9999".
                if (downloaded > 9999) {
                    downloaded = downloaded / 1000;
                    holder.countText.setText(downloaded + "K");
                } else holder.countText.setText("" + downloaded);
            } catch (NumberFormatException e) {
                holder.countText.setText(item.getDownloaded());
            }
            // Installed apps show only Open; the coin and install buttons are hidden but keep
            // their space.
            if (AppUtils.isPackageInstalled(getContext(), item.getPackageName())) {
                holder.openButton.setVisibility(View.VISIBLE);
                holder.coinButton.setVisibility(View.INVISIBLE);
                holder.installButton.setVisibility(View.INVISIBLE);
            } else {
                holder.openButton.setVisibility(View.INVISIBLE);
                int coins = item.getCoin();
                // Zero or negative coins show Install; a positive value shows the coin button
                // labelled, for example, "+30".
                if (coins <= 0) {
                    holder.installButton.setVisibility(View.VISIBLE);
                    holder.coinButton.setVisibility(View.INVISIBLE);
                } else {
                    holder.installButton.setVisibility(View.INVISIBLE);
                    holder.coinButton.setVisibility(View.VISIBLE);
                    holder.coinButton.setText("+" + coins);
                    // This listener is set only in the coin branch; on a recycled row where the
                    // button is hidden, the older listener stays attached.
                    holder.coinButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) listener.onItemClick(position, item);
                        }
                    });
                }
            }
            // Listeners are set on every bind, so a recycled row reports its current position and
            // item instead of the old ones.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time; while it is null, clicks do
                    // nothing.
                    if (listener != null) listener.onItemClick(position, item);
                }
            });
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position, item);
                }
            });
            holder.openButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position, item);
                }
            });
            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onItemClick(position, item);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Stores the caller's list itself, with no copy and no refresh of the list view.
     */
    public void setItems(ArrayList<AppItem> items){
        this.items = items;
    }

    /**
     * Protected so that subclasses can call it; a single listener serves all click targets.
     */
    protected OnItemClickListener listener;
    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Caches the row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView countText;
        public Button openButton;
        public Button installButton;
        public Button coinButton;
    }

    /**
     * Returns the activity passed to the constructor.
     */
    protected Context getContext(){
        return mContext;
    }

    /**
     * Every click target calls this same method, so the receiver gets the position and item but
     * not which part of the row was tapped.
     */
    public interface OnItemClickListener{
        public void onItemClick(int position, AppItem item);
    }
}
