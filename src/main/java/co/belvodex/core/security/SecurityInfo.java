package co.belvodex.core.security;

import android.content.Context;

import cloud.zentetro.core.config.CoreKeyConfig;
import cloud.zentetro.core.config.CoreVersionConfig;

/**
 * The security parameters of the socks process (-x, -y, -C, -I). Each of x, y and I is one of
 * CoreKeyConfig's encrypted values with its key, as "value:key", passed on undecoded; C is the
 * core version. x or y is empty until CoreKeyConfig.init has run.
 */
public class SecurityInfo {

    public static String getXParam(Context context) {
        return pair(CoreKeyConfig.getXValue(), CoreKeyConfig.getXKey());
    }

    public static String getYParam(Context context) {
        return pair(CoreKeyConfig.getYValue(), CoreKeyConfig.getYKey());
    }

    public static int getCParam() {
        return CoreVersionConfig.getCoreVersion();
    }

    public static String getIParam(Context context) {
        return pair(CoreKeyConfig.getIValue(), CoreKeyConfig.getIKey());
    }

    private static String pair(String value, String key) {
        if (value == null || value.isEmpty() || key == null || key.isEmpty()) {
            return "";
        }
        return value + ":" + key;
    }
}
