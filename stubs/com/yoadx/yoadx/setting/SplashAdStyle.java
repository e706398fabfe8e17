package com.yoadx.yoadx.setting;

/**
 * Stand-in for the yoadx ad network's splash ad style (the network is not here): resource ids,
 * kept as given.
 */
public class SplashAdStyle {

    private static int[] resources;

    public static void init(int icon, int appName, int textColor, int backgroundColor, int countDownBackground,
                            int countDownTextColor) {
        resources = new int[]{icon, appName, textColor, backgroundColor, countDownBackground, countDownTextColor};
    }
}
