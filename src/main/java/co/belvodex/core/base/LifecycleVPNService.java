/*
 * Makes a VpnService usable as a LifecycleOwner by forwarding its create, bind, start and destroy
 * callbacks to a ServiceLifecycleDispatcher, whose Lifecycle is the one getLifecycle returns. Each
 * override calls its dispatcher hook before the platform method, so subclasses that override these
 * methods must keep calling super or observers stop getting events.
 */
package co.belvodex.core.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ServiceLifecycleDispatcher;
import android.content.Intent;
import android.net.VpnService;
import android.os.IBinder;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

/**
 * Implementation of {@link androidx.lifecycle.LifecycleOwner} to VPNService
 */

public class LifecycleVPNService extends VpnService implements LifecycleOwner {

    /**
     * Built with this service as its owner; it holds the Lifecycle state for the whole life of the
     * service.
     */
    private final ServiceLifecycleDispatcher lifecycleDispatcher = new ServiceLifecycleDispatcher(this);

    @CallSuper
    @Override
    public void onCreate() {
        lifecycleDispatcher.onServicePreSuperOnCreate();
        super.onCreate();
    }

    @CallSuper
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding and starting both lead the dispatcher to ON_START, so a service that is only
        // bound is also seen as started.
        lifecycleDispatcher.onServicePreSuperOnBind();
        return super.onBind(intent);
    }

    @CallSuper
    @Override
    public void onStart(Intent intent, int startId) {
        lifecycleDispatcher.onServicePreSuperOnStart();
        super.onStart(intent, startId);
    }

    // super.onStartCommand calls onStart(), which dispatches the start event.
    @CallSuper
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @CallSuper
    @Override
    public void onDestroy() {
        lifecycleDispatcher.onServicePreSuperOnDestroy();
        super.onDestroy();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleDispatcher.getLifecycle();
    }
}
