// Stand-in for the missing com.nornera SDK part DeviceProfile: the device, its SIM and network as Android reports them.
package com.nornera.android.ads.profile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DeviceProfile
{
    private final Context context;

    private final TelephonyManager telephony;

    DeviceProfile(Context context)
    {
        this.context = context;
        this.telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public int getOsVersionCode()
    {
        return Build.VERSION.SDK_INT;
    }

    public String getDeviceManufacturer()
    {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel()
    {
        return Build.MODEL;
    }

    public float getScreenDensityRatio()
    {
        return context.getResources().getDisplayMetrics().density;
    }

    public List<String> getSimCountryISO()
    {
        return listOf(telephony == null ? null : telephony.getSimCountryIso());
    }

    public List<String> getNetworkCountryISO()
    {
        return listOf(telephony == null ? null : telephony.getNetworkCountryIso());
    }

    public List<String> getSimOperator()
    {
        return listOf(telephony == null ? null : telephony.getSimOperator());
    }

    public List<String> getNetworkOperator()
    {
        return listOf(telephony == null ? null : telephony.getNetworkOperator());
    }

    /**
     * "wifi", "mobile" or null when offline.
     */
    public String getConnectionType()
    {
        NetworkInfo info = activeNetwork();
        return info == null ? null : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public String getMobileConnectionType()
    {
        NetworkInfo info = activeNetwork();
        return info == null || info.getType() != ConnectivityManager.TYPE_MOBILE ? null : info.getSubtypeName();
    }

    public void writeToJson(JSONObject json) throws JSONException
    {
        json.put("os_version", getOsVersionCode());
        json.put("manufacturer", getDeviceManufacturer());
        json.put("model", getDeviceModel());
        json.put("density_ratio", getScreenDensityRatio());
        json.put("sim_country_iso_list", new JSONArray(getSimCountryISO()));
        json.put("net_operator_list", new JSONArray(getNetworkOperator()));
        json.putOpt("con", getConnectionType());
        json.putOpt("mob_con_type", getMobileConnectionType());
    }

    private NetworkInfo activeNetwork()
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity == null ? null : connectivity.getActiveNetworkInfo();
    }

    private static List<String> listOf(String value)
    {
        List<String> list = new ArrayList<>();
        if (value != null && !value.isEmpty())
        {
            list.add(value);
        }
        return list;
    }
}
