/*
 * Exposes the connected VPN server to the UI by passing through the LiveData of a shared
 * ConnectedServerRepository; the view model keeps no server data of its own.
 */
package co.belvodex.core.mvvm.viewmodel;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.core.mvvm.ConnectedServerRepository;

public class ConnectedInfoViewModel extends AndroidViewModel {

    private ConnectedServerRepository repository = null;

    public ConnectedInfoViewModel(@NonNull Application application) {
        super(application);
        // The application context keeps the shared repository from holding on to an Activity.
        repository = ConnectedServerRepository.getInstance(getApplication().getApplicationContext());
    }

    public LiveData<VPNServer> getServer() {
        return repository.getConnectedServer();
    }

}
