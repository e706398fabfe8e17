package com.yoadx.yoadx.setting;

/**
 * Stand-in for the yoadx ad network's full-screen native ad style (the network is not here):
 * resource ids, kept as given.
 */
public class FullNativeAdStyle {

    private static int[] resources;
    private static int buttonBackground;

    public static void init(int background, int buttonBackground, int titleColor, int buttonColor, int bodyColor,
                            int buttonTextColor, int closeColor, int adTagColor, int adBackground) {
        resources = new int[]{background, buttonBackground, titleColor, buttonColor, bodyColor, buttonTextColor,
                closeColor, adTagColor, adBackground};
        FullNativeAdStyle.buttonBackground = buttonBackground;
    }

    public static void setButtonBackground(int buttonBackground) {
        FullNativeAdStyle.buttonBackground = buttonBackground;
    }
}
