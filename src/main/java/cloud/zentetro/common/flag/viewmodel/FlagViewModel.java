package cloud.zentetro.common.flag.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.belvodex.common.core.ServerStore;
import co.belvodex.common.core.bean.VPNServer;

import java.util.List;

/**
 * The flag of the region the user has chosen for the next connection.
 */
public class FlagViewModel extends AndroidViewModel {

    private final MutableLiveData<String> flagUrl = new MutableLiveData<>();

    public FlagViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Reads the choice again on every call, so a region picked since the last call shows. The
     * flag is the one the chosen servers share; a choice across regions (the smart choice) has
     * none and posts nothing.
     */
    public LiveData<String> getFlagUrlLiveData() {
        String url = null;
        List<VPNServer> servers = ServerStore.getSelectedServers(getApplication());
        for (VPNServer server : servers) {
            if (url == null) {
                url = server.getFlagUrl();
            }
            if (!TextUtils.equals(server.getRegionCode(), servers.get(0).getRegionCode())) {
                url = null;
                break;
            }
        }
        if (!TextUtils.isEmpty(url)) {
            flagUrl.setValue(url);
        }
        return flagUrl;
    }
}
