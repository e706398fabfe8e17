/*
 * Static holder whose three colours are set together by init and read back by the getters.
 */
package cloud.zentetro.common.init;

/**
 * The colours of the shared screens' toolbar (colour resource ids).
 */
public class ToolbarTheme {

    private static int backgroundColor;
    private static int statusBarColor;
    private static int titleColor;

    /**
     * A later call replaces all three values.
     */
    public static void init(int backgroundColor, int statusBarColor, int titleColor) {
        ToolbarTheme.backgroundColor = backgroundColor;
        ToolbarTheme.statusBarColor = statusBarColor;
        ToolbarTheme.titleColor = titleColor;
    }

    /**
     * Each getter returns 0 until init has run.
     */
    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getStatusBarColor() {
        return statusBarColor;
    }

    public static int getTitleColor() {
        return titleColor;
    }
}
