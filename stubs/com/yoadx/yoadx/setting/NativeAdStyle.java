package com.yoadx.yoadx.setting;

/**
 * Stand-in for the yoadx ad network's native ad style (the network is not here): resource ids.
 * The stand-in native ad uses the background and the title colour.
 */
public class NativeAdStyle {

    private static int background;
    private static int titleColor;
    private static int[] others;

    public static void init(int background, int buttonBackground, int titleColor, int buttonColor, int bodyColor,
                            int buttonTextColor, int adTagColor, int iconBackground) {
        NativeAdStyle.background = background;
        NativeAdStyle.titleColor = titleColor;
        others = new int[]{buttonBackground, buttonColor, bodyColor, buttonTextColor, adTagColor, iconBackground};
    }

    public static int getBackground() {
        return background;
    }

    public static int getTitleColor() {
        return titleColor;
    }
}
