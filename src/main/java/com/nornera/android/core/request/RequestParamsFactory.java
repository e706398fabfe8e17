/*
 * Creates an instance of a RequestParams subtype and fills its inherited fields from the clock,
 * the default time zone, the Context, DeviceInfo, DisplayUtils, the TelephonyManager and the
 * active network. getUserRequestParams builds the object by reflection and then runs fillParams,
 * whose setters run in a fixed order. Any throwable during construction or filling makes it return
 * null instead of a partly filled object.
 */
package com.nornera.android.core.request;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.nornera.android.core.communication.util.NetworkUtils;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.DisplayUtils;
import com.nornera.android.core.util.TimeUtils;

import java.util.TimeZone;

/**
 * Creates request params that belong to the user.
 */
public class RequestParamsFactory<T extends RequestParams>
{
    private static final String TAG = LogTags.getTag(RequestParamsFactory.class);

    /**
     * The type must have a public no-argument constructor, or getUserRequestParams returns null.
     */
    private Class<T> type;

    public RequestParamsFactory(Class<T> type)
    {
        this.type = type;
    }

    public T getUserRequestParams(Context context)
    {
        T params = null;

        try
        {
            // getConstructor finds only public constructors; a missing one throws
            // NoSuchMethodException, which the catch below turns into null.
            params = type.getConstructor().newInstance();
            fillParams(params, context);
        }
        catch(Throwable ignored)
        {
            // Catching Throwable covers reflection failures and any exception from a setter, so a
            // null result gives no hint of the cause and callers must check for it.
            params = null;
        }

        return params;
    }

    /**
     * If any setter throws, the setters after it do not run, but the whole result is then
     * discarded anyway.
     */
    private void fillParams(T params, Context context)
    {
        setTimezone(params);
        setTimestamp(params);
        setHour(params);
        setPackageName(params, context);
        setSdkVersion(params);
        setOsInfo(params);
        setDeviceInfo(params, context);
        setAdInfo(params, context);
        setTelephonyInfo(params, context);
        setConnectionInfo(params, context);
    }

    private void setTimezone(T params)
    {
        params.mTimezone = TimeZone.getDefault().getID();
    }

    private void setTimestamp(T params)
    {
        params.mTimestamp = System.currentTimeMillis();
    }

    private void setHour(T params)
    {
        params.mHour = TimeUtils.getHour();
    }

    private void setPackageName(T params, Context context)
    {
        params.mPackageName = context.getPackageName();
    }

    private void setSdkVersion(T params)
    {
        // The name and the code are literals set together here.
        params.mSdkVersionName = "3.0.7";
        params.mSdkVersionCode = 30007;
    }

    private void setOsInfo(T params)
    {
        params.mOsName = "android";
        params.mOsVersionCode = DeviceInfo.osVersionCode;
    }

    private void setDeviceInfo(T params, Context context)
    {
        params.mDeviceModel = DeviceInfo.deviceModel;
        params.mDeviceManufacturer = DeviceInfo.manufacturer;
        params.mDeviceDesignName = DeviceInfo.designName;
        params.mScreenDensityRatio = DisplayUtils.getScreenDensityRatio(context);
    }

    private void setAdInfo(T params, Context context)
    {
        params.mGoogleAId = DeviceInfo.getGoogleAId(context);
        params.mAdIdentifier = DeviceInfo.getAdIdentifier(context);
        params.mAdTrackingEnabled = DeviceInfo.isAdTrackingEnabled(context);
        params.mNorneRaId = DeviceInfo.getNorneRaId(context);
    }

    private void setTelephonyInfo(T params, Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        params.mSimCountryISO = DeviceInfo.getSimCountryISO(tm);
        params.mNetworkCountryISO = DeviceInfo.getNetworkCountryISO(tm);
        params.mSimOperator = DeviceInfo.getSimOperator(tm);
        params.mNetworkOperator = DeviceInfo.getNetworkOperator(tm);
    }

    private void setConnectionInfo(T params, Context context)
    {
        NetworkInfo info = NetworkUtils.getNetworkInfo(context);
        // Without a connected or connecting network, both connection fields stay null.
        if(info != null && info.isConnectedOrConnecting())
        {
            // Stores the ConnectivityManager type constant as text; for example, TYPE_WIFI (1) is
            // stored as "1".
            params.mConnectionType = String.valueOf(info.getType());
            if(info.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                // For example, TelephonyManager.NETWORK_TYPE_LTE (13) is stored as "13".
                params.mMobileConnectionType = String.valueOf(info.getSubtype());
            }
        }
    }
}
