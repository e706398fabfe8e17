/*
 * Shows servers in a RecyclerView from a private copy of the list, which setData refills before
 * telling the list to redraw everything. onCreateViewHolder inflates a row and the holder finds
 * the row's views once. onBindViewHolder fills in the name and flag and attaches a click handler
 * for that row's server. The listener field is read when a row is tapped, so a listener set after
 * binding still receives taps.
 */
package co.belvodex.vpn;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.country.CountryProvider;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the server list: each server's flag and name. A tap on a row goes to the
 * ServerSelectListener.
 */
public class VPNServerAdapter extends RecyclerView.Adapter<VPNServerAdapter.ServerViewHolder> {

    private final LayoutInflater inflater;
    private final CountryProvider countryProvider;
    /**
     * This is a copy, so later changes to a list passed to setData do not reach the rows until
     * setData is called again.
     */
    private final List<VPNServer> servers = new ArrayList<>();
    private ServerSelectListener listener = null;

    public VPNServerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        countryProvider = CountryProvider.getInstance(context);
    }

    /**
     * Replaces the rows; null clears them.
     */
    public void setData(List<VPNServer> data) {
        servers.clear();
        if (data != null) {
            servers.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnServerSelectListener(ServerSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ServerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ServerViewHolder(inflater.inflate(R.layout.vpn_server_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ServerViewHolder holder, int position) {
        final VPNServer server = servers.get(position);
        String name = server.getName();
        // A server whose name is null or empty shows the country name looked up from its region
        // code instead.
        holder.name.setText(TextUtils.isEmpty(name) ? countryProvider.getCountryName(server.getRegionCode()) : name);
        holder.flag.setImageBitmap(countryProvider.getFlag(server.getRegionCode()));
        // Each bind attaches a new handler that captures this position's server, so a recycled row
        // never reports the server it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onServerSelected(server);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return servers.size();
    }

    /**
     * The flag and name views are looked up once per row here, so binding does not search the
     * layout each time.
     */
    static class ServerViewHolder extends RecyclerView.ViewHolder {
        final ImageView flag;
        final TextView name;

        ServerViewHolder(View itemView) {
            super(itemView);
            flag = itemView.findViewById(R.id.img_server_flag);
            name = itemView.findViewById(R.id.tv_server_name);
        }
    }
}
