/*
 * Holds the ads SDK configuration as a ConfigurationModel. Two sub-configurations are mapped from
 * the JSON keys on their fields, while the third, the ads data-controller config, carries only the
 * runtime annotation. reset() rebuilds all three in place, and version upgrades or downgrades
 * leave the data untouched.
 */
package com.nornera.android.ads.private_;

import android.content.Context;

import com.nornera.android.core.annotations.RuntimeAnnotation;
import com.nornera.android.core.config.ConfigurationModel;
import com.nornera.android.core.config.DataControllerConfig;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.serialization.json.JsonableModel;

class AdsConfigModel extends ConfigurationModel
{
    public static final String TAG = LogTags.getTag(AdsConfigModel.class);

    @JsonableModel.JsonField(key = "analytics_config")
    private DataControllerConfig analyticsConfig;
    @JsonableModel.JsonField(key = "viewability_config")
    private AdViewConfig viewabilityConfig;
    
    @RuntimeAnnotation
    private DataControllerConfig adsConfig;

    /**
     * Method which provides the ads config.
     * @return DataControllerConfig
     */
    DataControllerConfig getAdsConfig()
    {
        return adsConfig;
    }

    /**
     * Passes 0 as the second argument to the base constructor; its meaning is defined by
     * ConfigurationModel.
     */
    AdsConfigModel(Context context)
    {
        super(context, 0);
    }

    /**
     * Method which provides the analytics config.
     * @return DataControllerConfig
     */
    DataControllerConfig getAnalyticsConfig()
    {
        return analyticsConfig;
    }

    /**
     * Provides the viewability configuration.
     * @return the viewability configuration
     */
    AdViewConfig getViewabilityConfig()
    {
        return viewabilityConfig;
    }

    /**
     * Only makes the override synchronized, so concurrent saves of the same instance run one at a
     * time; the writing itself is done by the base class.
     */
    @Override
    protected synchronized boolean save(final Context context)
    {
        return super.save(context);
    }

    @Override
    protected void onDowngrade(int version, String legibleVersion)
    {

    }

    @Override
    protected void onUpgrade(int version, String legibleVersion)
    {

    }

    /**
     * Fixed name for this model; every instance returns the same value.
     */
    @Override
    public String getUniqueName()
    {
        return "AdsSdkConfig";
    }

    /**
     * Restores the default self-update interval. For each sub-config it resets the existing object
     * or creates a fresh one, so none of the three is null afterwards.
     */
    @Override
    public void reset()
    {
        mSelfUpdateInterval = DEFAULT_SELF_UPDATE_TIME;
        if (analyticsConfig != null)
        {
            analyticsConfig.reset();
        } else
        {
            analyticsConfig = new DataControllerConfig();
        }

        if(viewabilityConfig != null) {
            viewabilityConfig.reset();
        }else {
            viewabilityConfig = new AdViewConfig();
        }

        if (adsConfig != null)
        {
            adsConfig.reset();
        } else
        {
            adsConfig = new DataControllerConfig();
        }
    }

}
