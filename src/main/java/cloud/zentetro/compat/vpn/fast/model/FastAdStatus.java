package cloud.zentetro.compat.vpn.fast.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Whether an ad has been shown that lets the home screen offer the faster servers.
 */
public class FastAdStatus {

    private static final FastAdStatus instance = new FastAdStatus();

    private final MutableLiveData<Boolean> adLoaded = new MutableLiveData<>();

    public static FastAdStatus getInstance() {
        return instance;
    }

    /**
     * May be called from any thread.
     */
    public void setAdLoaded(boolean loaded) {
        adLoaded.postValue(loaded);
    }

    LiveData<Boolean> getAdLoaded() {
        return adLoaded;
    }
}
