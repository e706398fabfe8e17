package co.belvodex.common.country;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Names and flags of the server regions. A region code is an ISO 3166 country code, or "SMART"
 * for the entry that lets the core service pick the fastest server.
 */
public class CountryProvider {

    private static final String REGION_SMART = "SMART";

    private static CountryProvider instance;

    private final Context context;
    private final Map<String, Bitmap> flags = new HashMap<>();

    private CountryProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CountryProvider getInstance(Context context) {
        if (instance == null) {
            instance = new CountryProvider(context);
        }
        return instance;
    }

    /**
     * The country's name in the device language; the code itself when Locale does not know it.
     */
    public String getCountryName(String regionCode) {
        if (TextUtils.isEmpty(regionCode)) {
            return "";
        }
        if (REGION_SMART.equalsIgnoreCase(regionCode)) {
            return context.getString(R.string.country_name_smart);
        }
        String name = new Locale("", regionCode).getDisplayCountry();
        return TextUtils.isEmpty(name) ? regionCode : name;
    }

    /**
     * The region's flag, decoded once and then kept.
     */
    public synchronized Bitmap getFlag(String regionCode) {
        String key = regionCode == null ? "" : regionCode.toUpperCase(Locale.US);
        Bitmap flag = flags.get(key);
        if (flag == null) {
            int res = REGION_SMART.equals(key) ? R.drawable.country_flag_smart : R.drawable.country_flag_region;
            flag = BitmapFactory.decodeResource(context.getResources(), res);
            flags.put(key, flag);
        }
        return flag;
    }
}
