/*
 * initialize starts the Audience Network SDK only when the SDK reports that it is not yet
 * initialized, registering a new instance of this class as the listener; the callback only prints
 * the result's message.
 */
package com.free.iab.vip.manager;

import android.content.Context;

import cloud.zentetro.common.utils.LogUtils;

import com.facebook.ads.AudienceNetworkAds;

public class AudienceNetworkInitializer implements AudienceNetworkAds.InitListener {
    static void initialize(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkInitializer())
                    .initialize();
        }
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        LogUtils.print(result.getMessage());
    }
}
