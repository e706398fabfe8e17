/*
 * Static holder filled by init and read back through getTextColor, which ThemeColors forwards to
 * the shared screens.
 */
package cloud.zentetro.common.init;

/**
 * The shared screens' base colours (colour resource ids).
 */
public class BaseTheme {

    private static int primaryColor;
    private static int primaryDarkColor;
    private static int textColor;
    private static int secondaryTextColor;
    private static int hintColor;

    /**
     * A later call replaces all five values.
     */
    public static void init(int primaryColor, int primaryDarkColor, int textColor, int secondaryTextColor, int hintColor) {
        BaseTheme.primaryColor = primaryColor;
        BaseTheme.primaryDarkColor = primaryDarkColor;
        BaseTheme.textColor = textColor;
        BaseTheme.secondaryTextColor = secondaryTextColor;
        BaseTheme.hintColor = hintColor;
    }

    /**
     * Returns 0 until init has run, the default of a static int.
     */
    public static int getTextColor() {
        return textColor;
    }
}
