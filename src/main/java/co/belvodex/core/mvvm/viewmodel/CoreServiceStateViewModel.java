/*
 * Exposes the core service state to the UI by passing through the LiveData of a shared
 * CoreServiceStateRepository; the view model keeps no state of its own.
 */
package co.belvodex.core.mvvm.viewmodel;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.annotation.NonNull;

import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.mvvm.CoreServiceStateRepository;

public class CoreServiceStateViewModel extends AndroidViewModel {

    private CoreServiceStateRepository repository = null;

    public CoreServiceStateViewModel(@NonNull Application application) {
        super(application);
        // The application context keeps the shared repository from holding on to an Activity.
        repository = CoreServiceStateRepository.getInstance(getApplication().getApplicationContext());
    }

    public LiveData<CoreServiceState> getState() {
        return repository.getState();
    }

}
