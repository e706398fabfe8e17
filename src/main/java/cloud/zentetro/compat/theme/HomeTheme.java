/*
 * Static store of the home screen's colour resource ids, set together by init. Each getter returns
 * 0 before init, which CustomTextSwitcher treats as no text colour.
 */
package cloud.zentetro.compat.theme;

/**
 * The home screen's colours (colour resource ids).
 */
public class HomeTheme {

    private static int backgroundColor;
    private static int toolbarColor;
    private static int textColor;
    private static int themeColor;

    /**
     * Must run before any SlideMenuBaseActivity is created, because its onCreate passes the
     * background id to getColor without a 0 check.
     */
    public static void init(int backgroundColor, int toolbarColor, int textColor, int themeColor) {
        HomeTheme.backgroundColor = backgroundColor;
        HomeTheme.toolbarColor = toolbarColor;
        HomeTheme.textColor = textColor;
        HomeTheme.themeColor = themeColor;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static int getThemeColor() {
        return themeColor;
    }
}
