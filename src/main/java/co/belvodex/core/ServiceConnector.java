package co.belvodex.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import co.belvodex.common.constants.ServiceActions;

/**
 * Binds the app to the core service with ACTION_CORE_SERVICE and hands out its interface. The
 * binding is made once and kept; later callers get the bound interface at once.
 */
public class ServiceConnector {

    private static volatile ServiceConnector instance = null;

    private final Context context;
    private CoreServiceInterface serviceInterface = null;
    private ConnectionCallback pendingCallback = null;
    private boolean binding = false;

    public interface ConnectionCallback {
        void onConnected(CoreServiceInterface serviceInterface);
    }

    private ServiceConnector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ServiceConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceConnector.class) {
                if (instance == null) {
                    instance = new ServiceConnector(context);
                }
            }
        }
        return instance;
    }

    /**
     * Calls back on the main thread once bound. While a bind is under way only the latest
     * callback is kept.
     */
    public void connect(ConnectionCallback callback) {
        if (serviceInterface != null) {
            callback.onConnected(serviceInterface);
            return;
        }
        pendingCallback = callback;
        if (binding) {
            return;
        }
        Intent intent = new Intent(ServiceActions.ACTION_CORE_SERVICE);
        intent.setPackage(context.getPackageName());
        binding = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binding = false;
            serviceInterface = CoreServiceInterface.Stub.asInterface(service);
            ConnectionCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback != null) {
                callback.onConnected(serviceInterface);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceInterface = null;
        }
    };
}
