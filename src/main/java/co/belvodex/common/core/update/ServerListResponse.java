package co.belvodex.common.core.update;

import cloud.zentetro.common.network.model.BaseResponse;

import co.belvodex.common.core.bean.VPNServer2;

import java.util.List;

/**
 * The API's answer with the current server list.
 */
public class ServerListResponse extends BaseResponse {
    private List<VPNServer2> servers;

    public List<VPNServer2> getServers() {
        return servers;
    }
}
