package co.belvodex.core.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import co.belvodex.core.CoreService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;

/**
 * The host's part for the core service under Robolectric, which installs no native libraries and
 * runs no service by itself: the app's native library folder is stubs/lib, where the engine
 * stand-ins are, and the intents the app sends with startService are handed to the core service.
 */
public class EngineHost {

    private final Application app;
    private ServiceController<CoreService> controller = null;
    private int startId = 0;

    public EngineHost(Application app) {
        this.app = app;
        app.getApplicationInfo().nativeLibraryDir = new File("stubs/lib").getAbsolutePath();
    }

    /**
     * Hands every intent sent with startService so far to the core service, created on the first.
     */
    public void deliverStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (controller == null) {
                controller = Robolectric.buildService(CoreService.class, intent).create();
            } else {
                controller.withIntent(intent);
            }
            controller.startCommand(0, ++startId);
        }
    }

    /** The core service, or null before the first start. */
    public CoreService getService() {
        return controller == null ? null : controller.get();
    }
}
