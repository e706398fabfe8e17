package cloud.zentetro.compat.config;

import cloud.zentetro.compat.theme.FastServerTheme;
import cloud.zentetro.compat.theme.HomeTheme;
import cloud.zentetro.compat.vpn.fast.FastAdController;

/**
 * Settings the compat screens read from the app's themes.
 */
public class CompatConfig {

    /**
     * Returns null when the app has set up no fast server callback.
     */
    public static FastAdController getFastAdController() {
        if (FastServerTheme.getCallback() == null) {
            return null;
        }
        return new FastAdController(FastServerTheme.getCallback());
    }

    /**
     * The home screen's theme colour (a colour resource id).
     */
    public static int getThemeColorRes() {
        return HomeTheme.getThemeColor();
    }
}
