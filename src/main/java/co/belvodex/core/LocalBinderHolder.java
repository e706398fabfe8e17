/*
 * Builds one binder stub when constructed and returns that same object on each getBinder call. Its
 * two methods forward straight to the CoreService passed in, so clients read its state and set its
 * traffic callback.
 */
package co.belvodex.core;

import android.os.IBinder;

import co.belvodex.core.bean.CoreServiceState;

/**
 * The binder that in-app clients get when they bind with ACTION_CORE_SERVICE.
 */
public class LocalBinderHolder {

    private final CoreServiceInterface.Stub binder;

    public LocalBinderHolder(final CoreService service) {
        binder = new CoreServiceInterface.Stub() {
            @Override
            public CoreServiceState getServiceState() {
                return service.getState();
            }

            @Override
            public void setTrafficCallback(TrafficCallback callback) {
                service.setTrafficCallback(callback);
            }
        };
    }

    public IBinder getBinder() {
        return binder;
    }
}
