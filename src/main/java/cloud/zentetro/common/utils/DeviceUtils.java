package cloud.zentetro.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * What the API requests tell about the device: its id, mobile network, language and clock.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The mobile country code of the SIM's operator; empty without one.
     */
    public static String getMcc(Context context) {
        String operator = getSimOperator(context);
        return operator.length() < 5 ? "" : operator.substring(0, 3);
    }

    /**
     * The mobile network code of the SIM's operator; empty without one.
     */
    public static String getMnc(Context context) {
        String operator = getSimOperator(context);
        return operator.length() < 5 ? "" : operator.substring(3);
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Seconds since the epoch.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis() / 1000;
    }

    private static String getSimOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        return operator == null ? "" : operator;
    }
}
