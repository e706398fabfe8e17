/*
 * Base for presenters that load and show one ad slot, with hooks driven by the hosting activity's
 * lifecycle. loadConfig stores the slot, builds one entry per enabled unit with a fixed adapter,
 * and sorts the entries by ascending weight. loadAd then hands off to the subclass's requestAds,
 * which walks those entries. Both steps return early while AdManager has ads disabled, so entries
 * are only filled if loadConfig runs while ads are on.
 */
package com.free.iab.vip.ad.presenter;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.free.iab.vip.ad.AdTrigger;
import com.free.iab.vip.ad.provider.AdAdapter;
import com.free.iab.vip.ad.provider.PrimaryAdapter;
import com.free.iab.vip.ad.provider.SecondaryAdapter;
import com.free.iab.vip.ad.provider.TertiaryAdapter;
import com.free.iab.vip.ad.provider.QuaternaryAdapter;
import com.free.iab.vip.ad.provider.QuinaryAdapter;
import com.free.iab.vip.ad.bean.AdSlot;
import com.free.iab.vip.ad.bean.AdUnit;
import com.free.iab.vip.manager.AdManager;

import java.util.ArrayList;
import java.util.Collections;

public abstract class AdPresenter {
    private Application application;
    private AppCompatActivity activity = null;
    protected ArrayList<AdEntry> entries = new ArrayList<>();

    private AdSlot config = null;

    public AdPresenter(@NonNull AppCompatActivity activity) {
        application = activity.getApplication();
        this.activity = activity;
        // The observer forwards the activity's create, resume, pause and destroy events to the
        // overridable hooks below, so subclasses need no wiring of their own.
        this.activity.getLifecycle().addObserver(new LifecycleObserverImpl());
    }

    public Application getApplication() {
        return application;
    }

    private class LifecycleObserverImpl implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            onCreated();
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            onResumed();
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            onPaused();
        }
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            onDestroyed();
        }
    }

    protected void onCreated() {
    }

    protected void onResumed() {
    }

    protected void onPaused() {
    }

    protected void onDestroyed() {
    }

    @Nullable
    public AppCompatActivity getActivity() {
        return activity;
    }

    @Nullable
    public String getAdId() {
        // Requires a slot stored by loadConfig; before that getConfig returns null and this
        // dereference throws.
        return getConfig().getId();
    }

    @Nullable
    public AdSlot getConfig() {
        return config;
    }

    public void loadConfig(@NonNull AdSlot config, boolean autoLoading) {
        this.config = config;
        // The slot is stored first, so getConfig is set even when this returns early; the previous
        // entries are then kept unchanged.
        if (!isAdEnabled() || this.config == null) {
            return;
        }
        // Built in a local list and assigned at the end, so the field only ever holds a complete,
        // sorted list.
        ArrayList<AdEntry> entries = new ArrayList<>();
        addEntry(entries, config.getUnit1(), new PrimaryAdapter(1));
        addEntry(entries, config.getUnit2(), new PrimaryAdapter(2));
        addEntry(entries, config.getUnit3(), new SecondaryAdapter(5));
        addEntry(entries, config.getUnit4(), new QuaternaryAdapter(6));
        addEntry(entries, config.getUnit5(), new TertiaryAdapter(3));
        addEntry(entries, config.getUnit6(), new QuinaryAdapter(7));
        // Collections.sort is stable, so units of equal weight keep the order listed above; for
        // example, unit1 stays ahead of unit2 when both weigh 10.
        Collections.sort(entries, (adEntry1, adEntry2) -> compareByWeight(adEntry1, adEntry2));
        this.entries = entries;
    }

    private static int compareByWeight(AdEntry adEntry1, AdEntry adEntry2) {
        // Ascending order: weight 3 sorts before weight 7 because 3 - 7 = -4.
        return adEntry1.getUnit().getWeight() - adEntry2.getUnit().getWeight();
    }

    public void loadAd() {
        if (!isAdEnabled() || getConfig() == null) {
            return;
        }
        requestAds();
    }

    private void addEntry(ArrayList<AdEntry> entries, AdUnit unit, AdAdapter adapter) {
        // A null or disabled unit is skipped; if all six are off, the list is empty and requestAds
        // and showAd do nothing.
        if (unit != null && unit.isEnable()) {
            entries.add(new AdEntry(adapter, unit));
        }
    }

    protected boolean isAdEnabled() {
        return AdManager.getInstance().isAdsEnabled();
    }

    protected abstract void requestAds();
    public abstract void showAd(@Nullable AdTrigger trigger);

    public void release() {
    }
}
