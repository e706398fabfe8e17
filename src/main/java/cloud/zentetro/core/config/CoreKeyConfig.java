package cloud.zentetro.core.config;

/**
 * The engine's three secrets, each an encrypted value with its key, as the app was built with
 * them. They are handed to the engine as they are; the app itself decodes none of them.
 */
public class CoreKeyConfig {

    private static String xValue = "";
    private static String xKey = "";
    private static String yValue = "";
    private static String yKey = "";
    private static String iValue = "";
    private static String iKey = "";

    public static void init(String xValue, String xKey, String yValue, String yKey, String iValue, String iKey) {
        CoreKeyConfig.xValue = xValue;
        CoreKeyConfig.xKey = xKey;
        CoreKeyConfig.yValue = yValue;
        CoreKeyConfig.yKey = yKey;
        CoreKeyConfig.iValue = iValue;
        CoreKeyConfig.iKey = iKey;
    }

    public static String getXValue() {
        return xValue;
    }

    public static String getXKey() {
        return xKey;
    }

    public static String getYValue() {
        return yValue;
    }

    public static String getYKey() {
        return yKey;
    }

    public static String getIValue() {
        return iValue;
    }

    public static String getIKey() {
        return iKey;
    }
}
