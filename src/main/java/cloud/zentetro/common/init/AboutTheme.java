package cloud.zentetro.common.init;

/**
 * The colours of the about and FAQ pages (colour resource ids).
 */
public class AboutTheme {

    private static int textColor;
    private static int accentColor;

    public static void init(int textColor, int accentColor) {
        AboutTheme.textColor = textColor;
        AboutTheme.accentColor = accentColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static int getAccentColor() {
        return accentColor;
    }
}
