/*
 * Holds the server the core service is connected to as one LiveData for this whole process.
 * getInstance builds a single shared repository, postConnectedServer sets the value, and screens
 * observe it through getConnectedServer. Observers get nothing until the first post.
 */
package co.belvodex.core.mvvm;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.belvodex.common.core.bean.VPNServer;

/**
 * The server that the core service is connected to, for the screens of this process.
 */
public class ConnectedServerRepository {

    private static volatile ConnectedServerRepository instance = null;

    private final MutableLiveData<VPNServer> connectedServer = new MutableLiveData<>();

    public static ConnectedServerRepository getInstance(Context context) {
        // The volatile field lets this unlocked check see a fully built instance, and the check
        // inside the lock stops two threads from each creating one.
        if (instance == null) {
            synchronized (ConnectedServerRepository.class) {
                if (instance == null) {
                    instance = new ConnectedServerRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<VPNServer> getConnectedServer() {
        return connectedServer;
    }

    /**
     * postValue may be called from any thread, and observers receive the value on the main thread.
     */
    public void postConnectedServer(VPNServer server) {
        connectedServer.postValue(server);
    }
}
