package co.belvodex.core.mvvm;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import co.belvodex.core.bean.CoreServiceState;

/**
 * The core service's state for the screens of this process. It starts with a default (idle) state
 * and the service posts every change to it.
 */
public class CoreServiceStateRepository {

    private static volatile CoreServiceStateRepository instance = null;

    private final MutableLiveData<CoreServiceState> state = new MutableLiveData<>();

    private CoreServiceStateRepository() {
        state.postValue(new CoreServiceState());
    }

    public static CoreServiceStateRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CoreServiceStateRepository.class) {
                if (instance == null) {
                    instance = new CoreServiceStateRepository();
                }
            }
        }
        return instance;
    }

    public LiveData<CoreServiceState> getState() {
        return state;
    }

    public void postState(CoreServiceState coreServiceState) {
        state.postValue(coreServiceState);
    }
}
