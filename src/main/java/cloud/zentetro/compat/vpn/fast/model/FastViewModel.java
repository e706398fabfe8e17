package cloud.zentetro.compat.vpn.fast.model;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import cloud.zentetro.common.app.CommonApplication;
import cloud.zentetro.common.event.model.AppEvents;
import cloud.zentetro.compat.vpn.fast.FastServerUnlock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * When the home screen offers the faster servers (an ad has been shown and they are not unlocked)
 * and when it stops offering them (they have been unlocked). Neither stream carries null.
 */
public class FastViewModel extends ViewModel {

    private final LiveData<Boolean> show = Transformations.map(FastAdStatus.getInstance().getAdLoaded(),
            loaded -> loaded && !FastServerUnlock.isUnlocked(CommonApplication.getInstance()));

    private final MutableLiveData<Boolean> hide = new MutableLiveData<>();

    public FastViewModel() {
        EventBus.getDefault().register(this);
    }

    public LiveData<Boolean> getShowLiveData() {
        return show;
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
