/*
 * Static store for the slide menu's colour resource ids and menu kind, filled by one init call.
 * SlideMenuBaseActivity reads these colours when it themes the menu panel, header, app name and
 * entries.
 */
package cloud.zentetro.compat.theme;

import cloud.zentetro.compat.moremenu.SlideMenuType;

/**
 * The slide menu's colours (colour resource ids) and kind.
 */
public class SlideMenuTheme {

    private static int headerColor;
    private static int headerTextColor;
    private static int backgroundColor;
    private static int iconColor;
    private static int textColor;
    private static SlideMenuType type;

    /**
     * Must run before any SlideMenuBaseActivity is created: its onCreate passes these ids straight
     * to getColor, so an id still at 0 would make the lookup throw.
     */
    public static void init(int headerColor, int headerTextColor, int backgroundColor, int iconColor, int textColor,
                            SlideMenuType type) {
        SlideMenuTheme.headerColor = headerColor;
        SlideMenuTheme.headerTextColor = headerTextColor;
        SlideMenuTheme.backgroundColor = backgroundColor;
        SlideMenuTheme.iconColor = iconColor;
        SlideMenuTheme.textColor = textColor;
        SlideMenuTheme.type = type;
    }

    public static int getHeaderColor() {
        return headerColor;
    }

    public static int getHeaderTextColor() {
        return headerTextColor;
    }

    public static int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Applied with SRC_IN to each menu entry's left drawable, so every icon takes this colour in
     * place of its own.
     */
    public static int getIconColor() {
        return iconColor;
    }

    public static int getTextColor() {
        return textColor;
    }
}
