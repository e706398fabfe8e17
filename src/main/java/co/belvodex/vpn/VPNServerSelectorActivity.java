/*
 * Lets the user pick a VPN region from a list and then hands off to the report screen. The list
 * comes from ServerStore with a SMART entry placed first, and it is rebuilt whenever a
 * ServerListChangedEvent arrives on the main thread. The refresh button asks ServerListUpdater for
 * a new list and shows a loading indicator until it answers. Picking a server saves its host and
 * region code and connects to the core service; once the service returns a state, the report
 * screen opens and this one closes.
 */
package co.belvodex.vpn;

import android.os.Bundle;
import android.os.RemoteException;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import co.belvodex.activity.BaseActivity;
import co.belvodex.common.callback.UpdateCallback;
import co.belvodex.common.core.ServerStore;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.core.update.ServerListUpdater;
import co.belvodex.common.country.CountryProvider;
import co.belvodex.common.event.vpn.server.ServerListChangedEvent;
import co.belvodex.core.ServiceConnector;
import co.belvodex.core.CoreServiceInterface;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.launcher.ReportLauncher;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.ccdmobile.ccdbase.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VPNServerSelectorActivity extends BaseActivity
        implements View.OnClickListener, ServerSelectListener {

    private Toolbar toolbar = null;
    private RecyclerView serverList = null;
    private VPNServerAdapter adapter = null;

    private CountryProvider countryProvider = null;
    /**
     * Shared connector used to reach the core service after a selection.
     */
    private ServiceConnector serviceConnector = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpn_server_selector_activity);

        countryProvider = CountryProvider.getInstance(this);
        serviceConnector = ServiceConnector.getInstance(this);

        initToolbar();
        initRecyclerView();

        // Must follow initRecyclerView, because registration sets the adapter's select listener.
        registerEvents();

        // Runs after countryProvider is set, so the SMART entry gets its display name.
        loadServers();
    }

    @Override
    protected void onDestroy() {
        unregisterEvents();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Only refresh_iv is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.refresh_iv:
                // refresh button clicked
                fetchLatestServers();
                break;
            default:
                break;
        }
    }

    @Override
    public void onServerSelected(final VPNServer server) {
        if (server == null) {
            return;
        }
        final String serverIP = server.getHost();
        final String regionCode = server.getRegionCode();
        // The selection needs a region code. Without it the selection is dropped and nothing is
        // saved. The SMART entry has no IP: it leaves the choice among all servers.
        if (TextUtils.isEmpty(regionCode)) {
            return;
        }
        // Saved before connecting, so the choice is stored even if the connection never calls
        // back.
        ServerStore.saveSelectedServer(this, serverIP, regionCode);
        // A null service interface in the callback leaves this screen open.
        serviceConnector.connect(new ServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(CoreServiceInterface serviceInterface) {
                if (serviceInterface != null) {
                    CoreServiceState state = null;
                    // A RemoteException is only logged and leaves state null, so the screen stays
                    // open.
                    try {
                        state = serviceInterface.getServiceState();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Any non-null state is enough; none of its values are checked before the
                    // report screen opens.
                    if (state != null) {
                        ReportLauncher.launch(VPNServerSelectorActivity.this);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Main-thread delivery lets loadServers update the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServerListChangedEvent event) {
        // make sure server list is the lastest one
        loadServers();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setTitle(R.string.select_region_str);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    private void initRecyclerView() {
        serverList = findViewById(R.id.vpn_server_selector_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serverList.setLayoutManager(layoutManager);
        adapter = new VPNServerAdapter(this);
        serverList.setAdapter(adapter);
    }

    private void registerEvents() {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adapter.setOnServerSelectListener(this);
        findViewById(R.id.refresh_iv).setOnClickListener(this);
    }

    private void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void loadServers() {
        List<VPNServer> servers = ServerStore.getServers(this);

        // A null list from ServerStore goes to the adapter as is, without a SMART entry.
        if (servers != null && countryProvider != null) {
            // The SMART entry sets a name, a region code and a type, but no host.
            VPNServer smartServer = new VPNServer();
            smartServer.setName(countryProvider.getCountryName("SMART"));
            smartServer.setRegionCode("SMART");
            smartServer.setType("smart");
            // Inserted at index 0 of the list ServerStore returned, so SMART becomes the first row
            // and the rest keep their order.
            servers.add(0, smartServer);
        }

        adapter.setData(servers);
    }

    private void fetchLatestServers() {
        // The loading indicator is removed on every answer. onCancel comes when another update
        // is still running.
        showLoading("Fetching latest servers...", false);
        // Each of the three outcomes calls cancelLoading; only success and failure also show a
        // toast.
        ServerListUpdater.getInstance(VPNServerSelectorActivity.this)
                .update(new UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        cancelLoading();
                        ToastUtils.show(VPNServerSelectorActivity.this, "Done");
                    }

                    @Override
                    public void onFailure() {
                        cancelLoading();
                        ToastUtils.show(VPNServerSelectorActivity.this,
                                "Failed, please make sure Wi-Fi or data bundles has been enabled");
                    }

                    @Override
                    public void onCancel() {
                        cancelLoading();
                    }
                });
    }
}
