/*
 * Static holder for the fast server card's resource ids and the app's FastServerCallback. init
 * stores every value in one call, and each getter returns what was last stored. Before init the
 * ids read 0 and getCallback returns null, which CompatConfig.getFastAdController takes as no fast
 * server controller.
 */
package cloud.zentetro.compat.theme;

import cloud.zentetro.compat.vpn.fast.FastServerCallback;

/**
 * The look of the fast server card (resource ids) and the app's callback for unlocking the faster
 * servers.
 */
public class FastServerTheme {

    private static int titleColor;
    private static int iconColor;
    private static int maskColor;
    private static int cardBackgroundColor;
    private static int textColor;
    private static int dialogBackground;
    private static int enabledButtonBackground;
    private static int disabledButtonBackground;
    private static int icon;
    /**
     * Shared by every caller and set only through init; the app implements it.
     */
    private static FastServerCallback callback;

    /**
     * A later call replaces every value, callback included; passing a null callback makes
     * CompatConfig return no FastAdController.
     */
    public static void init(int titleColor, int iconColor, int maskColor, int cardBackgroundColor, int textColor,
                            int dialogBackground, int enabledButtonBackground, int disabledButtonBackground,
                            int icon, FastServerCallback callback) {
        FastServerTheme.titleColor = titleColor;
        FastServerTheme.iconColor = iconColor;
        FastServerTheme.maskColor = maskColor;
        FastServerTheme.cardBackgroundColor = cardBackgroundColor;
        FastServerTheme.textColor = textColor;
        FastServerTheme.dialogBackground = dialogBackground;
        FastServerTheme.enabledButtonBackground = enabledButtonBackground;
        FastServerTheme.disabledButtonBackground = disabledButtonBackground;
        FastServerTheme.icon = icon;
        FastServerTheme.callback = callback;
    }

    public static int getTitleColor() {
        return titleColor;
    }

    public static int getIconColor() {
        return iconColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static int getDialogBackground() {
        return dialogBackground;
    }

    public static int getEnabledButtonBackground() {
        return enabledButtonBackground;
    }

    public static int getDisabledButtonBackground() {
        return disabledButtonBackground;
    }

    public static int getIcon() {
        return icon;
    }

    /**
     * May be null; CompatConfig checks for null before wrapping the callback in a
     * FastAdController.
     */
    public static FastServerCallback getCallback() {
        return callback;
    }
}
