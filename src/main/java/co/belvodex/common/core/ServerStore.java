package co.belvodex.common.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cloud.zentetro.common.keys.PreferenceKeys;
import cloud.zentetro.compat.vpn.fast.FastServerUnlock;

import co.belvodex.common.core.bean.VPNServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored server list and the user's choice among it, kept in shared preferences.
 */
public class ServerStore {

    private static final String PREFERENCES = "server_store";
    private static final String KEY_SERVERS = "key_vpn_servers";
    private static final String KEY_SELECTED_IP = "key_vpn_server_selector_server_ip";
    /**
     * The type of the faster servers in the API's list.
     */
    public static final String TYPE_FASTER = "vip";

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns a new, mutable list each time; an empty one when nothing is stored.
     */
    public static List<VPNServer> getServers(Context context) {
        String json = preferences(context).getString(KEY_SERVERS, null);
        List<VPNServer> servers = json == null ? null
                : new Gson().<List<VPNServer>>fromJson(json, new TypeToken<List<VPNServer>>() {}.getType());
        return servers == null ? new ArrayList<VPNServer>() : new ArrayList<>(servers);
    }

    public static void saveServers(Context context, List<? extends VPNServer> servers) {
        preferences(context).edit().putString(KEY_SERVERS, new Gson().toJson(servers)).apply();
    }

    public static void saveSelectedServer(Context context, String ip, String region) {
        preferences(context).edit()
                .putString(KEY_SELECTED_IP, ip)
                .putString(PreferenceKeys.serverSelectorRegionCode, region)
                .apply();
    }

    /**
     * The servers a connection may use, among the faster servers while they are unlocked and the
     * others otherwise: the selected server when it is still listed, else the servers of the
     * selected region, else all of them.
     */
    public static ArrayList<VPNServer> getSelectedServers(Context context) {
        String ip = preferences(context).getString(KEY_SELECTED_IP, null);
        String region = preferences(context).getString(PreferenceKeys.serverSelectorRegionCode, null);
        ArrayList<VPNServer> byIp = new ArrayList<>();
        ArrayList<VPNServer> byRegion = new ArrayList<>();
        ArrayList<VPNServer> all = new ArrayList<>();
        boolean faster = FastServerUnlock.isUnlocked(context);
        for (VPNServer server : getServers(context)) {
            if (TYPE_FASTER.equals(server.getType()) != faster) {
                continue;
            }
            all.add(server);
            if (!TextUtils.isEmpty(ip) && ip.equals(server.getHost())) {
                byIp.add(server);
            }
            if (!TextUtils.isEmpty(region) && region.equals(server.getRegionCode())) {
                byRegion.add(server);
            }
        }
        return !byIp.isEmpty() ? byIp : !byRegion.isEmpty() ? byRegion : all;
    }
}
