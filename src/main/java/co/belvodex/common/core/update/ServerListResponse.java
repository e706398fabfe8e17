package co.belvodex.common.core.update;

import cloud.zentetro.common.network.model.BaseResponse;

import co.belvodex.common.core.bean.VPNServer;

import java.util.List;

/**
 * The API's answer with the current server list.
 */
public class ServerListResponse extends BaseResponse {
    private List<VPNServer> servers;

    public List<VPNServer> getServers() {
        return servers;
    }
}
