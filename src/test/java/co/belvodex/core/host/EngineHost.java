package co.belvodex.core.host;

import android.content.Context;

import java.io.File;

/**
 * The host's part for the core engine under Robolectric, which installs no native libraries: the
 * app's native library folder is stubs/lib, where the engine stand-ins are.
 */
public class EngineHost {

    public static void install(Context context) {
        context.getApplicationInfo().nativeLibraryDir = new File("stubs/lib").getAbsolutePath();
    }
}
