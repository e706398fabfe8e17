package cloud.zentetro.compat.vpn.fast.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import cloud.zentetro.common.event.model.AppEvents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When the home screen offers the faster servers (an ad has been shown) and when it stops
 * offering them (they have been unlocked). Neither stream carries null.
 */
public class FastViewModel extends ViewModel {

    private final MutableLiveData<Boolean> hide = new MutableLiveData<>();

    public FastViewModel() {
        EventBus.getDefault().register(this);
    }

    public LiveData<Boolean> getShowLiveData() {
        return FastAdStatus.getInstance().getAdLoaded();
    }

    public LiveData<Boolean> getHideLiveData() {
        return hide;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFastServerUnlocked(AppEvents.FastServerUnlockedEvent event) {
        hide.setValue(true);
    }

    @Override
    protected void onCleared() {
        EventBus.getDefault().unregister(this);
    }
}
