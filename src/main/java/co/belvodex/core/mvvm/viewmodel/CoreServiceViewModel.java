/*
 * Holds two MutableLiveData holders, one for CoreServiceState and one for ByteBuffer, and hands
 * them to observers typed as read-only LiveData. The post methods use postValue, so any thread may
 * call them; values posted before the main thread gets to run are merged, and observers see only
 * the last one.
 */
package co.belvodex.core.mvvm.viewmodel;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import co.belvodex.core.bean.CoreServiceState;

import java.nio.ByteBuffer;

public class CoreServiceViewModel extends AndroidViewModel {

    private MutableLiveData<CoreServiceState> stateLiveData = null;
    private MutableLiveData<ByteBuffer> bufferLiveData = null;

    public CoreServiceViewModel(@NonNull Application application) {
        super(application);
        initLiveData();
    }

    /**
     * Both holders start empty, so observers get nothing until the first post.
     */
    private void initLiveData() {
        stateLiveData = new MutableLiveData<>();
        bufferLiveData = new MutableLiveData<>();
    }

    public LiveData<CoreServiceState> getState() {
        return this.stateLiveData;
    }

    public void postState(CoreServiceState state) {
        this.stateLiveData.postValue(state);
    }

    public LiveData<ByteBuffer> getBuffer() {
        return bufferLiveData;
    }

    public void postBuffer(ByteBuffer buffer) {
        this.bufferLiveData.postValue(buffer);
    }

}
