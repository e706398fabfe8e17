package co.belvodex.vpn;

import co.belvodex.common.core.bean.VPNServer;

/**
 * Told which server the user tapped in the server list.
 */
public interface ServerSelectListener {
    void onServerSelected(VPNServer server);
}
