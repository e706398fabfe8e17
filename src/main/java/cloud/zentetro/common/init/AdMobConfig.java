package cloud.zentetro.common.init;

/**
 * The app's AdMob publisher id and the resources its ad views are styled with.
 */
public class AdMobConfig {

    private static String pubId;
    private static int appName;
    private static int frameBackground;
    private static int background;
    private static int buttonBackground;

    public static void init(String pubId, int appName, int frameBackground, int background, int buttonBackground) {
        AdMobConfig.pubId = pubId;
        AdMobConfig.appName = appName;
        AdMobConfig.frameBackground = frameBackground;
        AdMobConfig.background = background;
        AdMobConfig.buttonBackground = buttonBackground;
    }
}
