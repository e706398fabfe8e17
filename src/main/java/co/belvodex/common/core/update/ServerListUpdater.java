package co.belvodex.common.core.update;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cloud.zentetro.common.init.ApiInitConstants;
import cloud.zentetro.common.network.ApiClient;
import cloud.zentetro.common.network.ResultCallback;
import cloud.zentetro.common.network.UrlBuilder;
import cloud.zentetro.common.network.model.BaseResponse;

import co.belvodex.common.callback.UpdateCallback;
import co.belvodex.common.core.ServerStore;
import co.belvodex.common.event.vpn.server.ServerListChangedEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the server list from the API, stores it and posts a ServerListChangedEvent. One update
 * runs at a time; a call while one runs is answered with onCancel.
 */
public class ServerListUpdater {

    /**
     * System property "host:port" that sends API requests to another server than the configured
     * host, e.g. a local stand-in.
     */
    public static final String API_HOST_PROPERTY = "cloud.zentetro.api.host";
    private static final String PATH = "server/list";

    private static ServerListUpdater instance;

    private final Context context;
    private boolean updating = false;

    private ServerListUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServerListUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ServerListUpdater(context);
        }
        return instance;
    }

    /**
     * Called on the main thread; the callback is answered on the main thread.
     */
    public void update(final UpdateCallback callback) {
        if (updating) {
            callback.onCancel();
            return;
        }
        updating = true;
        String url = UrlBuilder.buildUrl(apiHost(), ApiInitConstants.getApiVersion().getPath() + "/" + PATH);
        ApiClient.getInstance(context).requestEncrypted(url, new ResultCallback<ServerListResponse>() {
            @Override
            public void onGetResult(boolean success, int code, ServerListResponse result, String rawBase64, String iv) {
                updating = false;
                if (success && code == BaseResponse.CODE_OK && result.getServers() != null) {
                    ServerStore.saveServers(context, result.getServers());
                    EventBus.getDefault().post(new ServerListChangedEvent());
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, ServerListResponse.class, new HashMap<String, String>());
    }

    /**
     * The API server's host and port: API_HOST_PROPERTY when set, else the configured host.
     */
    public static Pair<String, Integer> apiHost() {
        String hostPort = System.getProperty(API_HOST_PROPERTY);
        if (TextUtils.isEmpty(hostPort)) {
            return ApiClient.createPair(ApiInitConstants.getHost());
        }
        int colon = hostPort.lastIndexOf(':');
        return new Pair<>(hostPort.substring(0, colon), Integer.valueOf(hostPort.substring(colon + 1)));
    }
}
