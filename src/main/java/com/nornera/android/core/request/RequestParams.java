/*
 * Holds a snapshot of time, app, OS, device, advertising, telephony and connection values, each
 * exposed through a getter. The fields are protected and there are no setters, so
 * RequestParamsFactory in the same package fills them directly and subclasses inherit them. Boxed
 * types let each field stay null when its value was not collected.
 */
package com.nornera.android.core.request;

import java.util.List;

public class RequestParams
{
    /**
     * Time zone ID from TimeZone.getDefault, such as "Europe/Paris".
     */
    protected String mTimezone;

    /**
     * Milliseconds since the epoch, from System.currentTimeMillis.
     */
    protected Long mTimestamp;

    protected Integer mHour;

    protected String mPackageName;

    protected String mSdkVersionName;

    protected Integer mSdkVersionCode;

    protected String mOsName;

    protected Integer mOsVersionCode;

    protected String mDeviceModel;

    protected String mDeviceManufacturer;

    protected String mDeviceDesignName;

    /**
     * Filled from DisplayUtils.getScreenDensityRatio for the given context.
     */
    protected Float mScreenDensityRatio;

    protected String mGoogleAId;

    protected String mAdIdentifier;

    protected Boolean mAdTrackingEnabled;

    protected String mNorneRaId;

    protected List<String> mSimCountryISO;

    protected List<String> mNetworkCountryISO;

    protected List<String> mSimOperator;

    protected List<String> mNetworkOperator;

    /**
     * Decimal string of the NetworkInfo type constant; it stays null when no network is connected
     * or connecting.
     */
    protected String mConnectionType;

    /**
     * Set only when the connection type is mobile, and holds the network subtype as a string.
     */
    protected String mMobileConnectionType;

    public String getTimezone()
    {
        return mTimezone;
    }

    public Long getTimestamp()
    {
        return mTimestamp;
    }

    public Integer getHour()
    {
        return mHour;
    }

    public String getPackageName()
    {
        return mPackageName;
    }

    public String getSdkVersionName()
    {
        return mSdkVersionName;
    }

    public Integer getSdkVersionCode()
    {
        return mSdkVersionCode;
    }

    public String getOsName()
    {
        return mOsName;
    }

    public Integer getOsVersionCode()
    {
        return mOsVersionCode;
    }

    public String getDeviceModel()
    {
        return mDeviceModel;
    }

    public String getDeviceManufacturer()
    {
        return mDeviceManufacturer;
    }

    public String getDeviceDesignName()
    {
        return mDeviceDesignName;
    }

    public Float getScreenDensityRatio()
    {
        return mScreenDensityRatio;
    }

    public String getAdIdentifier()
    {
        return mAdIdentifier;
    }

    public String getGoogleAId()
    {
        return mGoogleAId;
    }

    public Boolean getAdTrackingEnabled()
    {
        return mAdTrackingEnabled;
    }

    public String getNorneRaId()
    {
        return mNorneRaId;
    }

    public List<String> getSimCountryISO()
    {
        return mSimCountryISO;
    }

    public List<String> getNetworkCountryISO()
    {
        return mNetworkCountryISO;
    }

    public List<String> getSimOperator()
    {
        return mSimOperator;
    }

    public List<String> getNetworkOperator()
    {
        return mNetworkOperator;
    }

    public String getConnectionType()
    {
        return mConnectionType;
    }

    public String getMobileConnectionType()
    {
        return mMobileConnectionType;
    }
}
